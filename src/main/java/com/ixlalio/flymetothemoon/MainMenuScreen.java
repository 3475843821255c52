/*
 * Runs the title menu as a small state machine. update turns touch input into actions, and paint
 * draws from the same fields. mstate chooses the page: main, game mode, control mode, or a yes/no
 * confirm for exit or logout. state records which button is held. A TOUCH_DOWN or TOUCH_DRAGGED
 * sets state by hit-testing. The following TOUCH_UP acts on that button for the current page and
 * then clears state. gmode carries the mode chosen on one page into the GameScreen started from
 * the next. backButton opens the exit confirm from the main page and returns to main from every
 * other page.
 */
package com.ixlalio.flymetothemoon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixlalio.flymetothemoon.GameScreen.GameControlMode;
import com.ixlalio.flymetothemoon.GameScreen.GameMode;
import com.ixlalio.framework.Game;
import com.ixlalio.framework.Graphics;
import com.ixlalio.framework.Input.TouchEvent;
import com.ixlalio.framework.Screen;

import java.util.List;

public class MainMenuScreen extends Screen {

	/**
	 * Values are named after the main page's four button slots, top to bottom at y = 380, 510, 640
	 * and 770. The other pages reuse the same slots for different meanings. yes and no belong only
	 * to the confirm page.
	 */
	private static enum ButtonState {
		startPressed, helpPressed, highScorePressed, PlayGameServicePressed, yes, no, nothing
	}
	
	private static enum MenuState { main, mode, controlModeSelect, exit, logout }
	
	private AlertDialog promptLoginDialog; 
	private ButtonState state = ButtonState.nothing;
	private MenuState mstate = MenuState.main;
	/**
	 * Set when a game mode is picked and read when a control mode starts the game, so it is only
	 * meaningful once the control-mode page is reached.
	 */
	private GameScreen.GameMode gmode;
	
	private Paint paint;

	private Animation enemy1Animation;
	private Animation enemy2Animation;
	private Animation enemy3Animation;

	public MainMenuScreen(Game game) {
		super(game);
		game.showAd();

		paint = new Paint();
		paint.setTextSize(70);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);

		enemy1Animation = new Animation();
		// Plays frames 0 to 4 and then 4 back to 0, so the animation swings back and forth over
		// ten frames. At each turning point the end frame shows twice in a row.
		for (int i = 0; i < 5; i++)
			enemy1Animation.addFrame(Assets.enemy1_ani[i], 100);
		for (int i = 4; i >= 0; i--)
			enemy1Animation.addFrame(Assets.enemy1_ani[i], 100);
		enemy2Animation = new Animation();
		for (int i = 0; i < 5; i++)
			enemy2Animation.addFrame(Assets.enemy21_ani[i], 100);
		for (int i = 4; i >= 0; i--)
			enemy2Animation.addFrame(Assets.enemy21_ani[i], 100);
		enemy3Animation = new Animation();
		// enemy3 plays its seven frames forward only, each lasting 150 rather than 100.
		for (int i = 0; i < 7; i++)
			enemy3Animation.addFrame(Assets.enemy3_ani[i], 150);
	}

	/**
	 * Cancel just dismisses the dialog, and OK starts the sign-in flow. The caller caches the
	 * result in promptLoginDialog, so it is built only once.
	 */
	private AlertDialog getPromptLoginDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(game.getActivity());
		
		builder.setTitle(title);
		builder.setMessage(message);
		
		builder.setNegativeButton
		(
			game.getActivity().getString(R.string.cancel),  
			new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					// User cancelled the dialog
				}
			}
		);
		
		builder.setPositiveButton
		(
			game.getActivity().getString(R.string.ok), 
			new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					game.beginUserInitiatedSignIn();
				}
			}
		);

		return builder.create();
	}
	
	@Override
	public void update(float deltaTime) {
		List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
		
		// The main, mode and control-mode pages share the four-slot hit areas. The confirm pages
		// use the yes/no handling in the else branch.
		if (mstate == MenuState.main || mstate == MenuState.controlModeSelect || mstate == MenuState.mode) {
			for (int i = 0; i < touchEvents.size(); i++) {
				TouchEvent event = touchEvents.get(i);
				
				// afterTouching
				if (event.type == TouchEvent.TOUCH_UP) {
					// The top slot has no case for the control-mode page, where it is also not
					// drawn.
					if (state == ButtonState.startPressed) {
						Assets.vibrateBtn();
						
						if (mstate == MenuState.main) {
							// Only prompt for login when not signed in and no classic high score exists yet
							if (game.isSignedIn() == false &&
								HighScore.get(GameScreen.GameControlMode.touch, GameScreen.GameMode.classic, 0) == 0 &&
								HighScore.get(GameScreen.GameControlMode.tilt, GameScreen.GameMode.classic, 0) == 0) {
									// The dialog is built and shown on the activity's UI thread.
									// mstate still moves to the mode page at once, whatever the
									// user answers.
									game.getActivity().runOnUiThread(new Runnable()
									{
										public void run() 
										{
											if(promptLoginDialog == null) { promptLoginDialog = getPromptLoginDialog(game.getActivity().getString(R.string.login) + "?", game.getActivity().getString(R.string.loginquestion)); }
											promptLoginDialog.show();
										}
									});
							}
							
							mstate = MenuState.mode;
						} else if (mstate == MenuState.mode) {
							gmode = GameMode.classic;
							mstate = MenuState.controlModeSelect;
						} 
					} else if (state == ButtonState.helpPressed) {
						Assets.vibrateBtn();
						if (mstate == MenuState.main) {
							game.setScreen(new HelpScreen(game, this));
						} else if (mstate == MenuState.mode) {
							gmode = GameMode.nomonster;
							mstate = MenuState.controlModeSelect;
						} else if (mstate == MenuState.controlModeSelect) {
							game.setScreen(new GameScreen(game, GameControlMode.tilt, gmode));
						} 
					} else if (state == ButtonState.highScorePressed) {
						Assets.vibrateBtn();
						if (mstate == MenuState.main) {
							game.setScreen(new HighScore(game, this));
						} else if (mstate == MenuState.mode) {
							gmode = GameMode.noprop;
							mstate = MenuState.controlModeSelect;
						} else if (mstate == MenuState.controlModeSelect) {
							game.setScreen(new GameScreen(game, GameControlMode.touch, gmode));
						} 
					} else if (state == ButtonState.PlayGameServicePressed) {
						Assets.vibrateBtn();
						if (mstate == MenuState.main) {
							// When signed out, this starts sign-in on the UI thread. When signed
							// in, it opens the logout confirm instead.
							if (game.isSignedIn() == false) 
							{
								// Start the sign-in flow
					            game.getActivity().runOnUiThread(new Runnable()
					            {
					                public void run() { game.beginUserInitiatedSignIn(); }
					            });
					        } else {
					        	mstate = MenuState.logout;
					        }
						} else if (mstate == MenuState.mode) {
							mstate = MenuState.main;
						} else if (mstate == MenuState.controlModeSelect) {
							mstate = MenuState.mode;
						} 
					} 
					// Clearing state after every release keeps one press from firing again on a
					// later release.
					state = ButtonState.nothing;
				}

				// duringTouching
				if (event.type == TouchEvent.TOUCH_DOWN
						|| event.type == TouchEvent.TOUCH_DRAGGED) {
					if (inBounds(event, 170, 380, 380, 100)) {
						state = ButtonState.startPressed;
					} else if (inBounds(event, 170, 510, 380, 100)) {
						state = ButtonState.helpPressed;
					} else if (inBounds(event, 170, 640, 380, 100)) {
						state = ButtonState.highScorePressed;
					} else if (inBounds(event, 170, 770, 380, 100)) {
						state = ButtonState.PlayGameServicePressed;
					} else state = ButtonState.nothing;
				}
				
			}
		} else {
			for (int i = 0; i < touchEvents.size(); i++) {
				TouchEvent event = touchEvents.get(i);
				
				// afterTouching
				if (event.type == TouchEvent.TOUCH_UP) {
					if (state == ButtonState.no) {
						Assets.vibrateBtn();
						mstate = MenuState.main;
					} else if (state == ButtonState.yes) {
						Assets.vibrateBtn();
						
						if (mstate == MenuState.logout) {
				            game.getActivity().runOnUiThread(new Runnable()
				            {
				                // The sign-out and the return to main run later on the UI thread.
				                // Until then, mstate stays logout and the confirm page keeps
				                // handling input.
				                public void run() { game.signOut(); mstate = MenuState.main; }
				            });
						} else if (mstate == MenuState.exit) android.os.Process.killProcess(android.os.Process.myPid());
					} 
					
					state = ButtonState.nothing;
				}

				// duringTouching
				if (event.type == TouchEvent.TOUCH_DOWN
						|| event.type == TouchEvent.TOUCH_DRAGGED) {
					// These rectangles match where paint draws the no and yes buttons. The no
					// button starts at x = -60, partly off the left edge.
					if (inBounds(event, -60, 880, 380, 100))
						state = ButtonState.no;
					else if (inBounds(event, 400, 880, 380, 100))
						state = ButtonState.yes;
					else state = ButtonState.nothing;
				}
			}
		}

		// Each animation advances by a fixed 70 per update, whatever deltaTime is.
		enemy1Animation.update(70);
		enemy2Animation.update(70);
		enemy3Animation.update(70);
	}

	private boolean inBounds(TouchEvent event, int x, int y, int width,
			int height) {
		// Both edges are exclusive and the far edge is pulled in by one. With x = 170 and width =
		// 380, only event.x from 171 to 548 counts as a hit.
		return event.x > x && event.x < x + width - 1 && event.y > y
				&& event.y < y + height - 1;
	}

	@Override
	public void paint(float deltaTime) {
		Graphics g = game.getGraphics();
		g.drawImage(Assets.mainMenu, 0, 0);
		// Of the three animations advanced in update, only the enemy1 one is drawn.
		g.drawImage(enemy1Animation.getImage(), 520, 0);
		
		// Buttons
		if (mstate == MenuState.main) {
			g.drawImage(state == ButtonState.startPressed ? Assets.buttonsPressed : Assets.buttons, 170, 380);
			g.drawString(game.getActivity().getString(R.string.start), 360, 455, paint);
			g.drawImage(state == ButtonState.helpPressed ? Assets.buttonsPressed : Assets.buttons, 170,	510);
			g.drawString(game.getActivity().getString(R.string.help), 360, 585, paint);
			g.drawImage(state == ButtonState.highScorePressed ? Assets.buttonsPressed : Assets.buttons, 170, 640);
			g.drawString(game.getActivity().getString(R.string.high_score), 360, 715, paint);
			g.drawImage(state == ButtonState.PlayGameServicePressed ? Assets.buttonsPressed : Assets.buttons, 170, 770);
	        
			g.drawImage(Assets.playGamesIcon, 202, 786);
			// The label and its x position both depend on the current sign-in state, so it
			// switches between login and logout as that state changes.
			g.drawString(game.isSignedIn() ? game.getActivity().getString(R.string.logout) : game.getActivity().getString(R.string.login), game.isSignedIn() ? 384 : 360, 845, paint);
		} else if (mstate == MenuState.mode) {
			g.drawImage(state == ButtonState.startPressed ? Assets.buttonsPressed : Assets.buttons, 170, 380);
			g.drawString(game.getActivity().getString(R.string.normal), 360, 455, paint);
			g.drawImage(state == ButtonState.helpPressed ? Assets.buttonsPressed : Assets.buttons, 170,	510);
			g.drawString(game.getActivity().getString(R.string.noMonster), 360, 585, paint);
			g.drawImage(state == ButtonState.highScorePressed ? Assets.buttonsPressed : Assets.buttons, 170, 640);
			g.drawString(game.getActivity().getString(R.string.noProp), 360, 715, paint);
			g.drawImage(state == ButtonState.PlayGameServicePressed ? Assets.buttonsPressed : Assets.buttons, 170, 770);
			g.drawString(game.getActivity().getString(R.string.back), 360, 845, paint);
		} else if (mstate == MenuState.controlModeSelect) {
			// The control-mode page draws only the lower three slots: tilt, touch and back.
			g.drawImage(state == ButtonState.helpPressed ? Assets.buttonsPressed : Assets.buttons, 170,	510);
			g.drawString(game.getActivity().getString(R.string.tilt), 360, 585, paint);
			g.drawImage(state == ButtonState.highScorePressed ? Assets.buttonsPressed : Assets.buttons, 170, 640);
			g.drawString(game.getActivity().getString(R.string.touch), 360, 715, paint);
			g.drawImage(state == ButtonState.PlayGameServicePressed ? Assets.buttonsPressed : Assets.buttons, 170, 770);
			g.drawString(game.getActivity().getString(R.string.back), 360, 845, paint);
		} else if (mstate == MenuState.exit || mstate == MenuState.logout) {
			// A mostly opaque black layer dims the menu behind the confirm question.
			g.drawARGB(200, 0, 0, 0);
			g.drawString(game.getActivity().getString(R.string.areyousure), 360, 500, paint);
			g.drawString(game.getActivity().getString(R.string.youwantto) + (mstate == MenuState.logout ? game.getActivity().getString(R.string.logout) : game.getActivity().getString(R.string.exit)) + "?", 360, 570, paint);
			g.drawImage(state == ButtonState.no ? Assets.buttonsPressed : Assets.buttons, -60, 880);
			g.drawString(game.getActivity().getString(R.string.no), 160, 950, paint);
			g.drawImage(state == ButtonState.yes ? Assets.buttonsPressed : Assets.buttons, 400, 880);
			g.drawString(game.getActivity().getString(R.string.yes), 560, 950, paint);
		}
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {

	}

	@Override
	public void backButton() {
		// From any page other than main, including a confirm page, back returns straight to main.
		if (mstate == MenuState.main) {
			mstate = MenuState.exit;
		} else {
			mstate = MenuState.main;
		}
	}

}
