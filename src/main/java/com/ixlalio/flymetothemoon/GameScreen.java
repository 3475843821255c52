/*
 * Runs one round of a vertical dodging game. Each update tick reads touch or tilt input, works out
 * the scroll speed, spawns and moves gates, enemies and pickups, checks collisions, and adds to
 * score and distance. Paint draws the world plus an overlay for the current state. The state field
 * drives both methods: ready counts down inside paint and then switches to start, start runs the
 * simulation, and paused, confirmExit and gameover only handle their buttons. At game over the
 * result is recorded locally once, and it is submitted to the games client once the player is
 * signed in.
 */
package com.ixlalio.flymetothemoon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixlalio.framework.Game;
import com.ixlalio.framework.Graphics;
import com.ixlalio.framework.Input.TouchEvent;
import com.ixlalio.framework.Screen;

import java.util.List;

public class GameScreen extends Screen {

	/**
	 * In touch mode the rocket follows finger drags; in tilt mode it takes Assets.rocketTiltX
	 * every tick.
	 */
	private GameControlMode mode;
	/**
	 * nomonster skips enemies, coins and protectors; noprop skips every pickup.
	 */
	private GameMode gmode;
	/**
	 * Starts in ready, so the first paint calls run the countdown before any simulation happens.
	 */
	private GameState state = GameState.ready;
	/**
	 * Button under the finger. It is set on touch down or drag, acted on at touch up, and then
	 * cleared to nothing.
	 */
	private ButtonState btnState = ButtonState.nothing;
	/**
	 * Pixels scrolled per tick, recomputed on every start tick from distance and the active
	 * effects.
	 */
	private int speed;
	/**
	 * Counts running ticks up to 5100; paint uses it to darken the background blue.
	 */
	private int bgMove = 0;
	private int score;
	private int distance;
	private int enemyKilledNum;
	/**
	 * The value 4 means the countdown has not drawn yet, so the first ready paint skips its sleep.
	 */
	private int countDown;
	private Rocket rocket;
	private Animation rocketAnimation;
	private BgStars stars;
	/**
	 * Five gates reused in rotation; curNewGate is the slot to fill next.
	 */
	private Gate[] gate = new Gate[5];
	private int curNewGate = 0; // index of next gate to generate
	private Enemy enemy1;
	private Animation enemy1Animation;
	private Enemy enemy2;
	private Animation enemy21Animation, enemy22Animation;
	private Enemy enemy3;
	private Animation enemy3Animation;
	private FloatingObject coin, speedUp, slowDown, enemyProtector, rainbow, n2o;
	/**
	 * coinGet is the number of ticks left in the collected coin's flight toward the top-left;
	 * coinGetY is its upward step per tick.
	 */
	private int coinGet = 0, coinGetY = 0;
	/**
	 * Effect counters hold the ticks left for each picked-up effect, and zero means inactive.
	 */
	private int speedUpGet = 0;
	private int slowDownGet = 0;
	private int enemyProtectorGet = 0;
	private int rainbowGet = 0;
	private int n2oGet = 0;
	private Paint textWhitePaint, bigWhitePaint, btnPaint;
	/**
	 * Guard the local record and the online submission so each happens once per round, because the
	 * gameover branch runs every tick.
	 */
	private boolean addedHighScore, pushedHighScore;
	/**
	 * Built on first use on the UI thread and reused if the prompt is shown again.
	 */
	private AlertDialog promptLoginDialog;
	
	// state enum
	public enum GameControlMode {
		touch,
		tilt
	}
	
	public enum GameMode {
		classic,
		nomonster,
		noprop
	}
	
	/**
	 * ready shows the countdown, start runs the game, paused and confirmExit show the pause menu,
	 * and gameover shows the results.
	 */
	private enum GameState {
		ready,
		start,
		gameover,
		paused,
		confirmExit
	}
	
	/**
	 * In confirmExit, help stands for the yes button and mainMenu for the no button, because they
	 * share those screen slots.
	 */
	private enum ButtonState {
		resume,
		help,
		mainMenu,
		restart,
		nothing
	}
	
	/**
	 * Builds a complete fresh round; restarting creates a new GameScreen rather than resetting
	 * these fields.
	 */
	public GameScreen(Game game, GameControlMode mode, GameMode gmode) {
		super(game);
		this.mode = mode;
		this.gmode = gmode;
		game.hideAd();
		speed = 20;
		score = 0;
		distance = 0;
		enemyKilledNum = 0;
		countDown = 4;
		
		// rocket initialization
		rocket = new Rocket(360, 1080);
		rocketAnimation = new Animation();
		stars = new BgStars();
		
		for (int i = 0; i < 5; i++) {
			rocketAnimation.addFrame(Assets.rocket_ani[i], 100);
		}
		
		// gate initialization
		for (int i = 0; i < gate.length; i++) {
			// Gates start hidden at y 0; a previous gate at y 0 lets the spawn check pass, so the
			// first gate can appear.
			gate[i] = new Gate(0, 0);
			gate[i].setVisible(false);
		}
		
		// enemy initialization
		enemy1 = new Enemy(0, 0, 0);
		enemy1Animation = new Animation();
		for (int i = 0; i < 5; i++) {
			enemy1Animation.addFrame(Assets.enemy1_ani[i], 100);
		}
		// Appending the frames again in reverse gives a ten-frame back-and-forth loop.
		for (int i = 4; i >= 0; i--) {	// reverse
			enemy1Animation.addFrame(Assets.enemy1_ani[i], 100);
		}
		
		enemy2 = new Enemy(0, 0, 0);
		enemy21Animation = new Animation();
		for (int i = 0; i < 5; i++) {
			enemy21Animation.addFrame(Assets.enemy21_ani[i], 100);
		}
		for (int i = 4; i >= 0; i--) {	// reverse
			enemy21Animation.addFrame(Assets.enemy21_ani[i], 100);
		}
		
		// Second look for enemy2, drawn while its hp is 2.
		enemy22Animation = new Animation();
		for (int i = 0; i < 5; i++) {
			enemy22Animation.addFrame(Assets.enemy22_ani[i], 100);
		}
		for (int i = 4; i >= 0; i--) {	// reverse
			enemy22Animation.addFrame(Assets.enemy22_ani[i], 100);
		}
		
		enemy3 = new Enemy(0, 0, 0);
		enemy3Animation = new Animation();
		// Seven frames at 150 each; update advances this animation faster as enemy3 loses hp.
		for (int i = 0; i < 7; i++) {
			enemy3Animation.addFrame(Assets.enemy3_ani[i], 150);
		}
		
		// floating object initialization
		coin = new FloatingObject(0);
		speedUp = new FloatingObject(0);
		slowDown = new FloatingObject(0);
		enemyProtector = new FloatingObject(0);
		rainbow = new FloatingObject(0);
		n2o = new FloatingObject(0);
		
		// paint initialization
		textWhitePaint = new Paint();
		// Left aligned for the in-game score; the game over overlay switches it to centre and
		// back.
		textWhitePaint.setTextSize(50);
		textWhitePaint.setTextAlign(Paint.Align.LEFT);
		textWhitePaint.setAntiAlias(true);
		textWhitePaint.setColor(Color.WHITE);
		
		bigWhitePaint = new Paint();
		bigWhitePaint.setTextSize(100);
		bigWhitePaint.setTextAlign(Paint.Align.CENTER);
		bigWhitePaint.setAntiAlias(true);
		bigWhitePaint.setColor(Color.WHITE);
		
		btnPaint = new Paint();
		btnPaint.setTextSize(70);
		btnPaint.setTextAlign(Paint.Align.CENTER);
		btnPaint.setAntiAlias(true);
		btnPaint.setColor(Color.WHITE);
	}
	
	/**
	 * Advances one tick for the current state; ready has no branch here because its countdown runs
	 * in paint.
	 */
	@Override
	public void update(float deltaTime) {
		if (state == GameState.start) {	
			// input
			if (mode == GameControlMode.tilt) {
				// The tilt position is applied before touches, which in tilt mode only reach the
				// pause button and the enemies.
				rocket.setx(Assets.rocketTiltX);
			}
			List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
			int len = touchEvents.size();
			for (int i = 0; i < len; i++) {
				TouchEvent event = touchEvents.get(i);
				if ((event.type == TouchEvent.TOUCH_DOWN || event.type == TouchEvent.TOUCH_DRAGGED) && mode == GameControlMode.touch) {
					// A drag moves the rocket only when it lands in the 192-wide box centred on
					// rocket x, from y 1050 and 230 tall, so a tap elsewhere does not jump it.
					if (inBounds(event, rocket.getx() - 96, 1050, 192, 230)) {
						rocket.setx(event.x);
					}
				}
				if (event.type == TouchEvent.TOUCH_UP) {
					// Pause button, a 64 by 64 square at x 656, which is also where paint draws
					// pauseBtn.
					if (inBounds(event, 656, 0, 64, 64)) {
						Assets.vibrateBtn();
						game.showAd();
						state = GameState.paused;
					}
				}
				if (event.type == TouchEvent.TOUCH_DOWN) {
					// The hit box starts speed pixels above the enemy and is 192 plus speed tall,
					// which covers one tick of its movement.
					if (inBounds(event, enemy1.getx(), enemy1.gety() - speed, 192, 192 + speed)) {
						enemy1.attacked();
						if (enemy1.getHp() == 0) {
							enemyKilledNum++;
						}
						// enemy1 gives 800 on every hit, while enemy2 and enemy3 score only on the
						// hit that brings hp to zero.
						score += 800;
					}
					if (inBounds(event, enemy2.getx(), enemy2.gety() - speed, 192, 192 + speed)) {
						enemy2.attacked();
						if (enemy2.getHp() == 0) {
							enemyKilledNum++;
							score += 1800;
						}
					}
					if (inBounds(event, enemy3.getx(), enemy3.gety() - speed, 192, 192 + speed)) {
						enemy3.attacked();
						if (enemy3.getHp() == 0) {
							enemyKilledNum++;
							score += 3000;
						}
					}
				}
			}
			
			// Base speed rises by 1 every 3000 distance from 20. For example, distance 30000 gives
			// 30000/3000+20 = 30; from 60000 onward it is capped at 40.
			speed = (distance / 3000 + 20) > 40 ? 40 : (distance / 3000 + 20);	// max speed is 40, add speed every 3000 distance
			// Speed-up and slow-down each shift speed by 10, so they cancel out when both are
			// active.
			if (speedUpGet > 0) {
				speed += 10;
				speedUpGet--;
			}
			if (slowDownGet > 0) {
				speed -= 10;
				slowDownGet--;
			}
			// N2O starts at 360. Above 120 it forces speed 80, which lasts 240 ticks. From 120
			// down to 61 it adds (n2oGet-60)/2, so 120 adds 30 and 62 adds 1. In the last 60 ticks
			// it leaves speed alone, but gate collisions are still skipped.
			if (n2oGet > 0) {
				if (n2oGet > 120) {
					speed = 80;
				} else if (n2oGet > 60) {
					speed +=  (n2oGet - 60) / 2;
				}
				n2oGet--;
			}

			// generate gate
			int newGateY;
			// Before distance 60000, the spacing shrinks by 20 every 3000: 0 gives 1280, 30000
			// gives 1080, 57000 gives 900. After that it is random in 600..899.
			if (distance > 60000) {
				newGateY = (int)(Math.random() * 300) + 600;
			} else {
				newGateY = 1280 - (distance / 3000 * 20);
			}
			
			// The previous slot wraps from 0 to 4. A new gate spawns only when that previous gate
			// has scrolled down to newGateY or is still at y 0, and the target slot is not
			// visible, so gates stay newGateY apart.
			if ((gate[curNewGate - 1 < 0 ? 4 : curNewGate - 1].gety() >= newGateY 
					|| gate[curNewGate - 1 < 0 ? 4 : curNewGate - 1].gety() == 0)
					&& !gate[curNewGate].isVisible()) {
				gate[curNewGate].generate();
				curNewGate = (curNewGate + 1) % 5;
			}
			
			// generate enemies and items
			if (gmode != GameMode.nomonster) {
				enemy1.randGenerate(1, 300);
				enemy2.randGenerate(2, 450);
				enemy3.randGenerate(3, 600);
			}
			
			if (gmode != GameMode.noprop) {
				if (gmode != GameMode.nomonster) {
					coin.randGenerate(500);
					enemyProtector.randGenerate(700);
				}
				speedUp.randGenerate(700);
				slowDown.randGenerate(700);
				rainbow.randGenerate(1500);
				n2o.randGenerate(1000);
			}
			
			// update the gates
			for (int i = 0; i < gate.length; i++) {
				// Gates keep moving during N2O, but their collisions are skipped while n2oGet is
				// positive.
				gate[i].update(speed);
				if (n2oGet > 0) continue;
				if (gate[i].collision(rocket)) {
					state = GameState.gameover;
				}
			}

			// update enemies
			enemy1.update(speed);
			enemy2.update(speed);
			enemy3.update(speed);
			
			// The protector counter counts down only here; while it is positive, enemy contact is
			// ignored.
			if (enemyProtectorGet > 0) {
				enemyProtectorGet--;
			} else {
				if (enemy1.collision(rocket) || enemy2.collision(rocket) || enemy3.collision(rocket)) {
					state = GameState.gameover;
				}
			}

			// update items
			if (coinGet > 0) {
				coin.setx(coin.getx() - 30);
				coin.sety(coin.gety() - coinGetY);
				coinGet--;
				if (coinGet == 0) {
					coin.reset();
				}
			} else {
				coin.update(speed);
			}
			// The coinGet == 0 check stops the flying coin from scoring again.
			if (coin.collision(rocket) && coinGet == 0) {
				score += 500;
				// Example: a coin at x 300 and y 1000 gives coinGet 10 and coinGetY 1000/11 = 90.
				// The max keeps at least one tick when x is below 30.
				coinGet = Math.max(1, coin.getx() / 30);
				coinGetY = coin.gety() / (coinGet + 1);
			}

			speedUp.update(speed);
			if (speedUp.collision(rocket)) {
				speedUpGet = 300;
				speedUp.reset();
			}
			
			slowDown.update(speed);
			if (slowDown.collision(rocket)) {
				slowDownGet = 300;
				slowDown.reset();
			}
			
			enemyProtector.update(speed);
			if (enemyProtector.collision(rocket)) {
				enemyProtectorGet = 360;
				enemyProtector.reset();
			}
			
			rainbow.update(speed);
			if (rainbow.collision(rocket)) {
				rainbowGet = 300;
				rainbow.reset();
			}
			n2o.update(speed);
			if (n2o.collision(rocket)) {
				// N2O also grants the protector for the same 360 ticks, so enemies cannot end the
				// run either.
				n2oGet = 360;
				enemyProtectorGet = 360;
				n2o.reset();
			}
			
			// Both go up by a fixed 9 per tick whatever the speed, so distance measures ticks
			// survived.
			score += 9;
			distance += 9;
			
			rocketAnimation.update(70);
			enemy1Animation.update(70);
			enemy21Animation.update(70);
			enemy22Animation.update(70);
			// The step is (4 - hp) * 70, so enemy3 animates faster as it loses hp.
			enemy3Animation.update((4 - enemy3.getHp()) * 70);
			
			if (bgMove < 5100) bgMove++;
			stars.update();
		} else if (state == GameState.gameover) {
			List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
			for (int i = 0; i < touchEvents.size(); i++) {
				TouchEvent event = touchEvents.get(i);
				if (event.type == TouchEvent.TOUCH_UP) {
					if (btnState == ButtonState.restart) {
						Assets.vibrateBtn();
						// Restart builds a new screen with the same control and game modes.
						game.setScreen(new GameScreen(game, mode, gmode));
					} else if (btnState == ButtonState.mainMenu) {
						Assets.vibrateBtn();
						game.setScreen(new MainMenuScreen(game));
					}
					btnState = ButtonState.nothing;
				}
				if (event.type == TouchEvent.TOUCH_DOWN || event.type == TouchEvent.TOUCH_DRAGGED) {
					if (inBounds(event, 170, 840, 380, 100)) {
						btnState = ButtonState.restart;
					} else if (inBounds(event, 170, 970, 380, 100)) {
						btnState = ButtonState.mainMenu;
					} else {
						btnState = ButtonState.nothing;
					}
				}
			}
			// Runs on the first gameover tick only.
			if (!addedHighScore) {
				if (mode == GameControlMode.touch) {
					HighScore.addTouch(score, distance, enemyKilledNum, gmode);
				} else if (mode == GameControlMode.tilt) {
					HighScore.addTilt(score, distance, enemyKilledNum, gmode);
				}
				
				game.showAd();
				
				// Prompts for sign-in only when the player is signed out and entry 3 of both the
				// touch and tilt tables for this game mode is still 0.
				if (!game.isSignedIn() && HighScore.get(GameControlMode.touch, gmode, 3) == 0 && HighScore.get(GameControlMode.tilt, gmode, 3) == 0) {
					// prompt user to login
					game.getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (promptLoginDialog == null) {
								promptLoginDialog = getPromptLoginDialog(game.getActivity().getString(R.string.login) + "?"
										, game.getActivity().getString(R.string.loginquestion2));
							}
							promptLoginDialog.show();
						}
					});
				}
				
				addedHighScore = true;
			}
			// Checked on every gameover tick, so signing in from the prompt later still submits
			// this round exactly once.
			if (game.isSignedIn() && !pushedHighScore) {
				sendAchievement();
				pushedHighScore = true;
			}
		} else if (state == GameState.paused) {
			List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
			int len = touchEvents.size();
			for (int i = 0; i < len; i++) {
				TouchEvent event = touchEvents.get(i);
				if (event.type == TouchEvent.TOUCH_UP) {	// something is pressed
					if (btnState == ButtonState.resume) {
						Assets.vibrateBtn();
						game.hideAd();
						// Resume goes through ready with a new countdown rather than straight back
						// to start.
						countDown = 4;
						state = GameState.ready;
					} else if (btnState == ButtonState.help) {
						Assets.vibrateBtn();
						// The help screen receives this screen instance.
						game.setScreen(new HelpScreen(game, this));
					} else if (btnState == ButtonState.mainMenu) {
						Assets.vibrateBtn();
						state = GameState.confirmExit;
					}
					btnState = ButtonState.nothing;
				}
				if (event.type == TouchEvent.TOUCH_DOWN || event.type == TouchEvent.TOUCH_DRAGGED) {
					if (inBounds(event, 170, 510, 380, 100)) {
						btnState = ButtonState.resume;
					} else if (inBounds(event, 170, 640, 380, 100)) {
						btnState = ButtonState.help;
					} else if (inBounds(event, 170, 770, 380, 100)) {
						btnState = ButtonState.mainMenu;
					} else {
						btnState = ButtonState.nothing;
					}
				}
			}
		} else if (state == GameState.confirmExit) {
			List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
			int len = touchEvents.size();
			for (int i = 0; i < len; i++) {
				TouchEvent event = touchEvents.get(i);
				if (event.type == TouchEvent.TOUCH_UP) {
					// Here help is yes, which leaves to the menu, and mainMenu is no, which
					// returns to paused; the resume slot is not hit-tested.
					if (btnState == ButtonState.help) {
						Assets.vibrateBtn();
						game.setScreen(new MainMenuScreen(game));
					} else if (btnState == ButtonState.mainMenu) {
						Assets.vibrateBtn();
						state = GameState.paused;
					}
					btnState = ButtonState.nothing;
				}
				if (event.type == TouchEvent.TOUCH_DOWN || event.type == TouchEvent.TOUCH_DRAGGED) {
					if (inBounds(event, 170, 640, 380, 100)) {
						btnState = ButtonState.help;
					} else if (inBounds(event, 170, 770, 380, 100)) {
						btnState = ButtonState.mainMenu;
					} else {
						btnState = ButtonState.nothing;
					}
				}
			}
		}
	}
	
	/**
	 * Turns the modes into indices into LEADERBOARD_ID: touch is 0 and tilt is 1; classic is 0,
	 * noprop is 1 and nomonster is 2. Other modes use blocks of six, with score, distance and
	 * kills per control mode, so noprop tilt uses 9, 10 and 11. nomonster submits only score, to
	 * 12 or 13.
	 */
	private void sendAchievement() {
		if (game.isSignedIn()) {
			int gameControlModeNum, gameModeNum;
			gameControlModeNum = (mode == GameControlMode.tilt) ? 1 : 0;
			gameModeNum = gmode == GameMode.classic ? 0 : (gmode == GameMode.noprop ? 1 : 2);
	        
			// submit scores to leader-boards
			if (gmode == GameMode.nomonster) {
				game.getGamesClient().submitScore(HighScore.LEADERBOARD_ID[12 + gameControlModeNum], score);				
			} else {
				game.getGamesClient().submitScore(HighScore.LEADERBOARD_ID[gameModeNum * 6 + gameControlModeNum * 3 + 0], score);
				game.getGamesClient().submitScore(HighScore.LEADERBOARD_ID[gameModeNum * 6 + gameControlModeNum * 3 + 1], distance);
				game.getGamesClient().submitScore(HighScore.LEADERBOARD_ID[gameModeNum * 6 + gameControlModeNum * 3 + 2], enemyKilledNum);				
			}
			
			// achievements, distance
			if (distance == 495) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQBw");
			if (distance >= 10000) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQCQ");
			
			// achievements, scores
			if (score >= 10000) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQCA");
			if (score >= 30000) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQDA");
			if (score >= 50000) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQDQ");
			if (score >= 100000) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQCg");
			if (score >= 150000) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQDg");
			if (score >= 200000) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQDw");
			if (score >= 300000) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQEA");
			if (score >= 500000) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQEQ");
			if (score >= 1000000) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQCw");
			
			// achievements, monster killed
			if (enemyKilledNum >= 5) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQEg");
			if (enemyKilledNum >= 10) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQEw");
			if (enemyKilledNum >= 20) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQFA");
			if (enemyKilledNum >= 50) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQFQ");
			if (enemyKilledNum >= 100) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQFg");
			
			// achievements, times played
			if (HighScore.getPlayedTimes() >= 1) {
				game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQFw");
			}
			if (HighScore.getPlayedTimes() >= 10) {
				game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQGA");
			}
			if (HighScore.getPlayedTimes() >= 50) {
				game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQGQ");
			}
			if (HighScore.getPlayedTimes() >= 100) {
				game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQGg");
			}
			if (HighScore.getPlayedTimes() >= 1000) {
				game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQGw");
			}
			
			// achievements, tilt
			if (mode == GameControlMode.tilt && score >= 50000) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQHA");
			if (mode == GameControlMode.tilt && score >= 100000) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQHg");
			if (mode == GameControlMode.tilt && score >= 500000) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQIA");
			
			// achievements, touch
			if (mode == GameControlMode.touch && score >= 50000) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQHQ");
			if (mode == GameControlMode.touch && score >= 100000) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQHw");
			if (mode == GameControlMode.touch && score >= 500000) game.getGamesClient().unlockAchievement("CgkItrzD_rMaEAIQIQ");
			
			// incremental achievements, one step per game
			String[] infiniteAchievement = {"CgkItrzD_rMaEAIQKQ", "CgkItrzD_rMaEAIQKg", "CgkItrzD_rMaEAIQKw", "CgkItrzD_rMaEAIQLA"};
			for (int i = 0; i < infiniteAchievement.length; i++) {
				game.getGamesClient().incrementAchievement(infiniteAchievement[i], 1);
			}
		}
	}
	
	/**
	 * All bounds are strict and the last column and row are excluded. For x 656 and width 64,
	 * accepted event.x runs from 657 to 718.
	 */
	private boolean inBounds(TouchEvent event, int x, int y, int width, int height) {
		if (event.x > x && event.x < x + width - 1 && event.y > y && event.y < y + height - 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Draws back to front: background, stars, gates, enemies, rocket, shield, pickups and effect
	 * icons, score, pause button, rainbow bands, and then the state overlay.
	 */
	@Override
	public void paint(float deltaTime) {
		// prepare to draw
		Graphics g = game.getGraphics();

		// The blue channel is 51 at the start and drops by 1 every 100 ticks, reaching 0 when
		// bgMove hits 5100.
		g.drawARGB(255, 0, 0, 51 - bgMove / 100);
		stars.draw(g);

		for (int i = 0; i < gate.length; i++) {
			if (gate[i].isVisible()) {
				gate[i].paint(g);
			}
		}

		if (enemy1.isVisible()) {
			g.drawImage(enemy1Animation.getImage(), enemy1.getx(), enemy1.gety());
		}
		if (enemy2.isVisible()) {
			g.drawImage(enemy2.getHp() == 2 ? enemy22Animation.getImage() : enemy21Animation.getImage(), enemy2.getx(), enemy2.gety());
		}
		if (enemy3.isVisible()) {
			g.drawImage(enemy3Animation.getImage(), enemy3.getx(), enemy3.gety());
		}
		// Drawn 96 px left of rocket x, matching the 192-wide touch box that is centred on x.
		g.drawImage(state == GameState.gameover ? Assets.rocketBroken : rocketAnimation.getImage(), rocket.getx() - 96, rocket.gety());
		
		// The shield is drawn steadily above 100 ticks, then blinks: shown when (ticks/5) is even,
		// which is 5 ticks on and 5 off.
		if (enemyProtectorGet > 100 || (enemyProtectorGet > 0 && (enemyProtectorGet / 5) % 2 == 0)) {
			g.drawImage(Assets.rocketProtection, rocket.getx() - 96 - 8, rocket.gety() - 8);
		}
		
		if (coin.isVisible()) {
			g.drawImage(Assets.coin, coin.getx(), coin.gety());
		}
		
		if (speedUp.isVisible()) {
			g.drawImage(Assets.speedUp, speedUp.getx(), speedUp.gety());
		}
		// Effect icons sit in a row under the score at x 0, 64 and 128, and blink the same way as
		// their counters run out.
		if (speedUpGet >= 100 || (speedUpGet > 0 && (speedUpGet / 5) % 2 == 0)) {
			g.drawImage(Assets.speedUp, 0, 64);
		}
		
		if (slowDown.isVisible()) {
			g.drawImage(Assets.slowDown, slowDown.getx(), slowDown.gety());
		}
		if (slowDownGet >= 100 || (slowDownGet > 0 && (slowDownGet / 5) % 2 == 0)) {
			g.drawImage(Assets.slowDown, 64, 64);
		}

		if (enemyProtector.isVisible()) {
			g.drawImage(Assets.enemyProtector, enemyProtector.getx(), enemyProtector.gety());
		}
		
		g.drawString(game.getActivity().getString(R.string.score) + ":" + score, 10, 60, textWhitePaint);
		g.drawImage(Assets.pauseBtn, 656, 0);
		
		if (n2o.isVisible()) {
			g.drawImage(Assets.n2o, n2o.getx(), n2o.gety());
		}
		// The N2O icon stays steady while n2oGet is at least 180.
		if (n2oGet >= 180 || (n2oGet > 0 && (n2oGet / 5) % 2 == 0)) {
			g.drawImage(Assets.n2o, 128, 64);
		}

		if (rainbow.isVisible()) {
			g.drawImage(Assets.rainbow, rainbow.getx(), rainbow.gety());
		}
		// rainbowGet counts down here, once per paint, not in update. There are five bands of 100
		// px from y 200. In the last 100 ticks, (rainbowGet/5)%5 hides one band; for example, 42
		// gives 8%5 = 3, which hides magenta.
		if (rainbowGet > 0) {
			rainbowGet--;
			if (rainbowGet > 100 || ((rainbowGet / 5) % 5 != 4)) g.drawRect(0, 200, 720, 100, Color.RED);
			if (rainbowGet > 100 || ((rainbowGet / 5) % 5 != 3)) g.drawRect(0, 300, 720, 100, Color.MAGENTA);
			if (rainbowGet > 100 || ((rainbowGet / 5) % 5 != 2)) g.drawRect(0, 400, 720, 100, Color.YELLOW);
			if (rainbowGet > 100 || ((rainbowGet / 5) % 5 != 1)) g.drawRect(0, 500, 720, 100, Color.GREEN);
			if (rainbowGet > 100 || ((rainbowGet / 5) % 5 != 0)) g.drawRect(0, 600, 720, 100, Color.CYAN);

		}
		
		// overlays for the non-running states
		if (state == GameState.gameover) {
			g.drawARGB(155, 0, 0, 0);
			g.drawString(game.getActivity().getString(R.string.gameover), 360, 500 + 10, bigWhitePaint);
			// Centred here and restored to left at the end, because the same paint object draws
			// the left-aligned in-game score.
			textWhitePaint.setTextAlign(Paint.Align.CENTER);
			if (gmode != GameMode.nomonster) {
				g.drawString(game.getActivity().getString(R.string.distance) + ":" + distance, 360, 640, textWhitePaint);
			}
			if (gmode != GameMode.nomonster) {
				g.drawString(game.getActivity().getString(R.string.monsterkilled) + ":" + enemyKilledNum, 360, 700, textWhitePaint);
			}
			g.drawString(game.getActivity().getString(R.string.score) + ":" + score, 360, 760, textWhitePaint);
			// A new high score is shown when score equals entry 0 for this mode, which update has
			// just recorded.
			if (score == HighScore.get(mode, gmode, 0)) {
				textWhitePaint.setColor(Color.YELLOW);
				g.drawString(game.getActivity().getString(R.string.newhighscore), 360, 820, textWhitePaint);
				textWhitePaint.setColor(Color.WHITE);
			}
			textWhitePaint.setTextAlign(Paint.Align.LEFT);
			
			g.drawImage(btnState == ButtonState.restart ? Assets.buttonsPressed : Assets.buttons, 170, 840);
			g.drawString(game.getActivity().getString(R.string.restart), 360, 920 - 10, btnPaint);

			g.drawImage(btnState == ButtonState.mainMenu ? Assets.buttonsPressed : Assets.buttons, 170, 970);
			g.drawString(game.getActivity().getString(R.string.menu), 360, 1050 - 10, btnPaint);
		} else if (state == GameState.ready) {
			// Each ready paint counts down once. After the first, it sleeps 600 ms, so 3, 2 and 1
			// each stay about that long; at 0 it switches to start without drawing a number.
			if (countDown != 4) {
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			countDown--;
			if (countDown == 0) {
				state = GameState.start;
			} else {
				g.drawString(Integer.toString(countDown), 360, 640, bigWhitePaint);
			}
		} else if (state == GameState.paused || state == GameState.confirmExit) {
			g.drawARGB(155, 0, 0, 0);
			g.drawString(game.getActivity().getString(R.string.paused), 360, 300, bigWhitePaint);
			g.drawImage(btnState == ButtonState.resume ? Assets.buttonsPressed : Assets.buttons, 170, 510);
			g.drawString(game.getActivity().getString(R.string.resume), 360, 590 - 10, btnPaint);
			g.drawImage(btnState == ButtonState.help ? Assets.buttonsPressed : Assets.buttons, 170, 640);
			g.drawString(game.getActivity().getString(R.string.help), 360, 720 - 10, btnPaint);
			g.drawImage(btnState == ButtonState.mainMenu ? Assets.buttonsPressed : Assets.buttons, 170, 770);
			g.drawString(game.getActivity().getString(R.string.menu), 360, 850 - 10, btnPaint);
			
			// The confirm prompt is drawn over the darkened pause menu and reuses the help and
			// mainMenu slots as yes and no.
			if (state == GameState.confirmExit) {
				g.drawARGB(200, 0, 0, 0);
				g.drawString(game.getActivity().getString(R.string.areyousure) + "?", 360, 300, bigWhitePaint);
				g.drawImage(btnState == ButtonState.help ? Assets.buttonsPressed : Assets.buttons, 170, 640);
				g.drawString(game.getActivity().getString(R.string.yes), 360, 720 - 10, btnPaint);
				g.drawImage(btnState == ButtonState.mainMenu ? Assets.buttonsPressed : Assets.buttons, 170, 770);
				g.drawString(game.getActivity().getString(R.string.no), 360, 850 - 10, btnPaint);
			}
		} 		
	}

	@Override
	public void pause() {
		if (state != GameState.gameover) {
			state = GameState.paused;
		}
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		
	}

	/**
	 * From paused it resumes through a new countdown; from gameover it goes to the main menu; from
	 * any other state, including confirmExit, it pauses.
	 */
	@Override
	public void backButton() {
		if (state == GameState.paused) {
			game.hideAd();
			state = GameState.ready;
			countDown = 4;
		} else if (state == GameState.gameover) {
			game.setScreen(new MainMenuScreen(game));
		} else {
			state = GameState.paused;
		}

	}
	
    /**
     * Cancel only dismisses the dialog; OK asks the game to begin sign-in.
     */
    private AlertDialog getPromptLoginDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(game.getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(game.getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        
        builder.setPositiveButton(game.getActivity().getString(R.string.ok), new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        		game.beginUserInitiatedSignIn();
        	}
        });
        
        return builder.create();
    }
}
