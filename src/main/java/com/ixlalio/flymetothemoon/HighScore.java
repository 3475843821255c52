/*
 * Keeps the game's top-ten tables in static arrays, saves them to a private app file, and shows
 * them as a paged screen. The game passes in finished runs through addTouch or addTilt. Each of
 * these reloads the file, inserts the run's values, counts the play, and writes everything back,
 * so setContext must be called before any load or store. The screen pages through fourteen tables,
 * and each page matches one leaderboard id by index. A touch-down or drag only picks a button, and
 * the following touch-up runs that button's action.
 */
package com.ixlalio.flymetothemoon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixlalio.flymetothemoon.GameScreen.GameControlMode;
import com.ixlalio.flymetothemoon.GameScreen.GameMode;
import com.ixlalio.framework.Game;
import com.ixlalio.framework.Graphics;
import com.ixlalio.framework.Input.TouchEvent;
import com.ixlalio.framework.Screen;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

public class HighScore extends Screen {
	/**
	 * Name of the file opened with openFileInput and openFileOutput, so it lives in the app's
	 * private storage.
	 */
	private static final String filename = ".saves";
	/**
	 * Request codes passed to startActivityForResult when the leaderboard and achievements screens
	 * are opened.
	 */
	private static final int REQUEST_LEADERBOARD = 100;
	private static final int REQUEST_ACHIEVEMENTS = 999;
	/**
	 * Shared by all the static file methods, and null until setContext runs.
	 */
	private static Context saveContext;
	private ButtonState buttonState = ButtonState.nothing;
	private State state = State.score;
	private Screen prevScreen;
	private int page;
	private Paint paint;
	private Paint hugepaint; 
	private Paint textPaint;
	private Paint titlePaint;
	private static int playedTimes;
	/**
	 * Each table holds ten values in descending order, with index 0 the best. The d tables are
	 * shown as distances with an " m" suffix, and the e tables as monsters killed.
	 */
	private static int[] score = new int[10]; //classic
	private static int[] dscore = new int[10];//classic
	private static int[] escore = new int[10];//classic
	private static int[] tiltscore = new int[10]; //classic
	private static int[] tiltdscore = new int[10]; //classic
	private static int[] tiltescore = new int[10]; //classic 
	private static int[] nmTiltScore = new int[10]; //nomonster
	private static int[] nmScore = new int[10]; //nomonster 
	private static int[] npscore = new int[10]; //noprop
	private static int[] npdscore = new int[10]; //noprop
	private static int[] npescore = new int[10]; //noprop
	private static int[] nptiltscore = new int[10]; //noprop 
	private static int[] nptiltdscore = new int[10]; //noprop 
	private static int[] nptiltescore = new int[10]; //noprop
	
	/**
	 * Indexed by the current page (0 to 13), so the order must follow the page order used in
	 * paint.
	 */
	public static final String[] LEADERBOARD_ID = {
		"CgkItrzD_rMaEAIQAg",
		"CgkItrzD_rMaEAIQBA",
		"CgkItrzD_rMaEAIQBg",
		"CgkItrzD_rMaEAIQAQ",
		"CgkItrzD_rMaEAIQAw",
		"CgkItrzD_rMaEAIQBQ",
		"CgkItrzD_rMaEAIQLg",
		"CgkItrzD_rMaEAIQMA",
		"CgkItrzD_rMaEAIQMg",
		"CgkItrzD_rMaEAIQLQ",
		"CgkItrzD_rMaEAIQLw",
		"CgkItrzD_rMaEAIQMQ",
		"CgkItrzD_rMaEAIQNA",
		"CgkItrzD_rMaEAIQMw"
	};

	
	private enum ButtonState {
		back,
		clear,
		next,
		prev,
		playGameService,
		achievement,
		nothing
	}
	private enum State {
		score,
		clear
	}
	
	/**
	 * Calls load so the shared arrays match the file each time the screen opens, and starts on
	 * page 0.
	 */
	public HighScore(Game game, Screen prevScreen) {
		super(game);
		this.prevScreen = prevScreen;
		load();
		page = 0;
		paint = new Paint(); 
        paint.setTextSize(70); 
        paint.setTextAlign(Paint.Align.CENTER); 
        paint.setAntiAlias(true); 
        paint.setColor(Color.WHITE);
        
        hugepaint = new Paint(); 
        hugepaint.setTextSize(100); 
        hugepaint.setTextAlign(Paint.Align.CENTER); 
        hugepaint.setAntiAlias(true); 
        hugepaint.setColor(Color.WHITE); 
        
        textPaint = new Paint(); 
        textPaint.setTextSize(40); 
        textPaint.setTextAlign(Paint.Align.CENTER); 
        textPaint.setAntiAlias(true); 
        textPaint.setColor(Color.WHITE); 
        
        titlePaint= new Paint(); 
        titlePaint.setTextSize(60); 
        titlePaint.setTextAlign(Paint.Align.CENTER); 
        titlePaint.setAntiAlias(true); 
        titlePaint.setColor(Color.WHITE); 
	}

	public static void setContext(Context context) {
		HighScore.saveContext = context;
	}
	/**
	 * Reads the file in the same order store writes it: six classic tables (60 ints), then
	 * playedTimes, then six no-prop tables and two no-monster tables (80 ints). If the file is
	 * missing, the arrays keep their current values, which are all zeros at start-up. If an
	 * exception happens partway, arrays read before it hold file values and the rest are
	 * unchanged.
	 */
	public static void load() {
		try (FileInputStream file = saveContext.openFileInput(filename);
				ObjectInputStream in = new ObjectInputStream(file)) {
			for(int i=0; i<10; i++) score[i] = in.readInt();
			for(int i=0; i<10; i++) dscore[i] = in.readInt();
			for(int i=0; i<10; i++) escore[i] = in.readInt();
			for(int i=0; i<10; i++) tiltscore[i] = in.readInt();
			for(int i=0; i<10; i++) tiltdscore[i] = in.readInt();
			for(int i=0; i<10; i++) tiltescore[i] = in.readInt();
			playedTimes = in.readInt();
			for(int i=0; i<10; i++) npscore[i] = in.readInt();
			for(int i=0; i<10; i++) npdscore[i] = in.readInt();
			for(int i=0; i<10; i++) npescore[i] = in.readInt();
			for(int i=0; i<10; i++) nptiltscore[i] = in.readInt();
			for(int i=0; i<10; i++) nptiltdscore[i] = in.readInt();
			for(int i=0; i<10; i++) nptiltescore[i] = in.readInt();
			for(int i=0; i<10; i++) nmScore[i] = in.readInt();
			for(int i=0; i<10; i++) nmTiltScore[i] = in.readInt();
		} catch (StreamCorruptedException ex) {
			System.out.println("reading HighScore Stream Corrupted");
			ex.printStackTrace();
		} catch (FileNotFoundException ex) {
			System.out.println("reading HighScore File Not Found");
			ex.printStackTrace();
		} catch (IOException ex) {
			System.out.println("reading HighScore IO exceptiond");
			ex.printStackTrace();
		} 
	}

	/**
	 * Reloads first so the insert works on the saved tables. Each table takes the new value at the
	 * first slot it strictly beats and shifts the lower slots down one, so slot 9 falls off.
	 * Example: [50,40,30,0,…] plus 35 gives i=2, and the result is [50,40,35,30,…]. A tie goes
	 * below the equal entry, and a value that beats no slot, such as 0 into an all-zero table, is
	 * dropped.
	 */
	public static void addTouch(int addscore, int addDscore, int addEscore, GameMode mode) {
		load();
		if(mode == GameMode.classic) {
			for(int i=0; i<10; i++) {
				if(addscore > score[i]) {
					// Runs from j=8 down to i, so each value moves before it is overwritten, and
					// index 9 is the only one lost.
					for(int j=8; j>=i; j--) score[j+1] = score[j]; 
					score[i] = addscore;
					break;
				}
			}
			for(int i=0; i<10; i++) {
				if(addDscore > dscore[i]) {
					for(int j=8; j>=i; j--) dscore[j+1] = dscore[j]; 
					dscore[i] = addDscore;
					break;
				}
			}
			for(int i=0; i<10; i++) {
				if(addEscore > escore[i]) {
					for(int j=8; j>=i; j--) escore[j+1] = escore[j]; 
					escore[i] = addEscore;
					break;
				}
			}
		} else if(mode == GameMode.noprop) {
			for(int i=0; i<10; i++) {
				if(addscore > npscore[i]) {
					for(int j=8; j>=i; j--) npscore[j+1] = npscore[j]; 
					npscore[i] = addscore;
					break;
				}
			}
			for(int i=0; i<10; i++) {
				if(addDscore > npdscore[i]) {
					for(int j=8; j>=i; j--) npdscore[j+1] = npdscore[j]; 
					npdscore[i] = addDscore;
					break;
				}
			}
			for(int i=0; i<10; i++) {
				if(addEscore > npescore[i]) {
					for(int j=8; j>=i; j--) npescore[j+1] = npescore[j]; 
					npescore[i] = addEscore;
					break;
				}
			}
		} else if(mode == GameMode.nomonster) {
			for(int i=0; i<10; i++) {
				if(addscore > nmScore[i]) {
					for(int j=8; j>=i; j--) nmScore[j+1] = nmScore[j]; 
					nmScore[i] = addscore;
					break;
				}
			}
		}
		// Incremented for every call, whatever the mode, even when no table changed.
		playedTimes++;
		store();
	}
	/**
	 * Works like addTouch but fills the tilt tables. Any mode other than the three checked only
	 * increments the counter.
	 */
	public static void addTilt(int addscore, int addDscore, int addEscore, GameMode mode) {
		load();
		if(mode == GameMode.classic) {
			for(int i=0; i<10; i++) { 
				if(addscore > tiltscore[i]) {
					for(int j=8; j>=i; j--) tiltscore[j+1] = tiltscore[j]; 
					tiltscore[i] = addscore;
					break;
				}
			}
			for(int i=0; i<10; i++) {
				if(addDscore > tiltdscore[i]) {
					for(int j=8; j>=i; j--) tiltdscore[j+1] = tiltdscore[j]; 
					tiltdscore[i] = addDscore;
					break;
				}
			}
			for(int i=0; i<10; i++) {
				if(addEscore > tiltescore[i]) {
					for(int j=8; j>=i; j--) tiltescore[j+1] = tiltescore[j]; 
					tiltescore[i] = addEscore;
					break;
				}
			}
		} else if(mode == GameMode.noprop) {
			for(int i=0; i<10; i++) {
				if(addscore > nptiltscore[i]) {
					for(int j=8; j>=i; j--) nptiltscore[j+1] = nptiltscore[j]; 
					nptiltscore[i] = addscore;
					break;
				}
			}
			for(int i=0; i<10; i++) {
				if(addDscore > nptiltdscore[i]) {
					for(int j=8; j>=i; j--) nptiltdscore[j+1] = nptiltdscore[j]; 
					nptiltdscore[i] = addDscore;
					break;
				}
			}
			for(int i=0; i<10; i++) {
				if(addEscore > nptiltescore[i]) {
					for(int j=8; j>=i; j--) nptiltescore[j+1] = nptiltescore[j]; 
					nptiltescore[i] = addEscore;
					break;
				}
			}
		} else if(mode == GameMode.nomonster) {
			for(int i=0; i<10; i++) {
				if(addscore > nmTiltScore[i]) {
					for(int j=8; j>=i; j--) nmTiltScore[j+1] = nmTiltScore[j]; 
					nmTiltScore[i] = addscore;
					break;
				}
			}
		}
		playedTimes++;
		store();
	}
	/**
	 * The write order here is the file format; load must read in exactly this order or values land
	 * in the wrong tables. The total is 141 ints.
	 */
	public static void store() {
		try {
			ObjectOutputStream out = new ObjectOutputStream(saveContext.openFileOutput(filename, Context.MODE_PRIVATE));
			for(int i=0; i<10; i++) out.writeInt(score[i]);
			for(int i=0; i<10; i++) out.writeInt(dscore[i]);
			for(int i=0; i<10; i++) out.writeInt(escore[i]);
			for(int i=0; i<10; i++) out.writeInt(tiltscore[i]);
			for(int i=0; i<10; i++) out.writeInt(tiltdscore[i]);
			for(int i=0; i<10; i++) out.writeInt(tiltescore[i]);
			out.writeInt(playedTimes);
			for(int i=0; i<10; i++) out.writeInt(npscore[i]);
			for(int i=0; i<10; i++) out.writeInt(npdscore[i]);
			for(int i=0; i<10; i++) out.writeInt(npescore[i]);
			for(int i=0; i<10; i++) out.writeInt(nptiltscore[i]);
			for(int i=0; i<10; i++) out.writeInt(nptiltdscore[i]);
			for(int i=0; i<10; i++) out.writeInt(nptiltescore[i]);
			for(int i=0; i<10; i++) out.writeInt(nmScore[i]);
			for(int i=0; i<10; i++) out.writeInt(nmTiltScore[i]);
			out.close();
		} catch (FileNotFoundException e) {
			System.out.println("Writing HighScore File Not Found");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("Writing HighScore IO Exception");
			e.printStackTrace();
		}
	}
	/**
	 * Writes the file directly and leaves the in-memory arrays alone, so callers must call load
	 * afterwards to see the zeros. The second loop runs 80 times (60 to 139) for the eight tables
	 * after the counter.
	 */
	public static void clear() {
		try {
			ObjectOutputStream out = new ObjectOutputStream(saveContext.openFileOutput(filename, Context.MODE_PRIVATE));
			// zeroes every score table but keeps the played counter at its slot
			for(int i=0; i<60; i++) out.writeInt(0);
			out.writeInt(playedTimes);
			for(int i=60; i<140; i++) out.writeInt(0);
			out.close();
		} catch (FileNotFoundException e) {
			System.out.println("Writing HighScore File Not Found");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("Writing HighScore IO Exception");
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the arrays as they are, without reloading. Rank must be 0 to 9. Any control mode other
	 * than touch uses the tilt tables, and any game mode other than classic or noprop uses the
	 * no-monster tables.
	 */
	public static int get(GameControlMode controlMode, GameMode gameMode, int rank) {
		if(controlMode == GameControlMode.touch) {
			if(gameMode == GameMode.classic) {
				return score[rank];
			} else if(gameMode == GameMode.noprop) {
				return npscore[rank];
			} else {
				return nmScore[rank];
			}
		} else {
			if(gameMode == GameMode.classic) {
				return tiltscore[rank];
			} else if(gameMode == GameMode.noprop) {
				return nptiltscore[rank];
			} else {
				return nmTiltScore[rank];
			}
		}
	}

	/**
	 * Reloads first, so the count reflects the saved file even if no HighScore screen exists.
	 */
	public static int getPlayedTimes() {
		load();
		return playedTimes;
	}

	@Override
	public void update(float deltaTime) {
		if(state == State.score) {
			// The event list is handled differently in each state: the confirmation state only
			// reacts to the back and clear regions.
			List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
			int len = touchEvents.size();
			for(int i=0; i<len; i++) {
				TouchEvent event = touchEvents.get(i);
				// The touch-up's own position is not checked. The action comes from where the last
				// down or drag event landed, so dragging off a button before release cancels it.
				if(event.type == TouchEvent.TOUCH_UP) {
					if(buttonState == ButtonState.back) {
						Assets.vibrateBtn();
						game.setScreen(prevScreen);
					} else if(buttonState == ButtonState.clear) {
						Assets.vibrateBtn();
						state = State.clear;
					} else if(buttonState == ButtonState.prev) {
						Assets.vibrateBtn();
						// Pages run from 0 to 13, matching the fourteen leaderboard ids and the
						// arrows hidden at either end in paint.
						if(page != 0) page--;
					} else if(buttonState == ButtonState.next) {
						Assets.vibrateBtn();
						if(page != 13) page++;
					} else if(buttonState == ButtonState.playGameService) {
						// Runs on the activity's UI thread because it starts a new activity.
						// Sign-in is requested if needed, and the leaderboard opens only if the
						// second check finds the player signed in.
						game.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(!game.isSignedIn()) game.beginUserInitiatedSignIn();
								if (!game.isSignedIn()) {
								} else {
									game.getActivity().startActivityForResult(game.getGamesClient().getLeaderboardIntent(LEADERBOARD_ID[page]),
										  REQUEST_LEADERBOARD);
								}
							}
						});
					} else if(buttonState == ButtonState.achievement) {
						game.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(!game.isSignedIn()) game.beginUserInitiatedSignIn();
								if (!game.isSignedIn()) {
								} else {
									game.getActivity().startActivityForResult(game.getGamesClient().getAchievementsIntent(),
										  REQUEST_ACHIEVEMENTS);
								}
							}
						});
					}
					// Resets after every release so one press triggers at most one action.
					buttonState = ButtonState.nothing;
				}
				if(event.type == TouchEvent.TOUCH_DOWN || event.type == TouchEvent.TOUCH_DRAGGED) {
					// These regions line up with the images drawn in paint, so moving a button
					// means changing both.
					if(inBounds(event, -60, 1000, 380, 100)) {
						buttonState = ButtonState.back;
					} else if(inBounds(event, 400, 1000, 380, 100)) {
						buttonState = ButtonState.clear;
					} else if(inBounds(event, 0, 450, 100, 100)) {
						buttonState = ButtonState.prev;
					} else if(inBounds(event, 620, 450, 100, 100)) {
						buttonState = ButtonState.next;
					} else if(inBounds(event, 600, 100, 64, 64)) {
						buttonState = ButtonState.playGameService;
					} else if(inBounds(event, 70, 100, 64, 64)) {
						buttonState = ButtonState.achievement;
					} else {
						buttonState = ButtonState.nothing;
					}
				}
			}
		} else if(state == State.clear) {
			List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
			int len = touchEvents.size();
			for(int i=0; i<len; i++) {
				TouchEvent event = touchEvents.get(i);
				if(event.type == TouchEvent.TOUCH_UP) {
					if(buttonState == ButtonState.back) {
						Assets.vibrateBtn();
						state = State.score;
					} else if(buttonState == ButtonState.clear) {
						Assets.vibrateBtn();
						clear();
						// Needed because clear only rewrites the file. Without this reload the
						// screen would keep showing the old scores.
						load();
						state = State.score;
					}
					buttonState = ButtonState.nothing;
				}
				if(event.type == TouchEvent.TOUCH_DOWN || event.type == TouchEvent.TOUCH_DRAGGED) {
					if(inBounds(event, -60, 1000, 380, 100)) {
						buttonState = ButtonState.back;
					} else if(inBounds(event, 400, 1000, 380, 100)) {
						buttonState = ButtonState.clear;
					} else {
						buttonState = ButtonState.nothing;
					}
				}
			}
		}
	}

	/**
	 * Both edges are exclusive and the far edge is one pixel inside. Example: x=0 and width=100
	 * accept event.x from 1 to 98 only.
	 */
	private boolean inBounds(TouchEvent event, int x, int y, int width,
			int height) {
		return event.x > x && event.x < x + width - 1 && 
			event.y > y && event.y < y + height - 1; 
	}

	@Override
	public void paint(float deltaTime) {
		Graphics g = game.getGraphics();
		g.drawImage(Assets.mainMenu, 0, 0);
		g.drawARGB(230, 0, 0, 0);
		
		g.drawString(game.getActivity().getString(R.string.high_score), 360, 100, titlePaint); 
		
		String cmode, gmode;
		// Page 12 is the no-monster touch table, and it is caught by page/3 == 4 with page%3 == 0.
		// Page 13 falls through to tilt.
		if(page/3 == 0 || page/3 == 2 || (page/3 == 4 && page%3 == 0)) {
			cmode = game.getActivity().getString(R.string.touch);
		} else {
			cmode = game.getActivity().getString(R.string.tilt);
		}
		if(page < 6 ) {
			gmode = game.getActivity().getString(R.string.normal);
		} else if(page < 12) {
			gmode = game.getActivity().getString(R.string.noProp);
		} else {
			gmode = game.getActivity().getString(R.string.noMonster);
		}
		
		// Pages 0 to 11 cycle through score, distance and monsters killed by page%3. The two
		// no-monster pages only have scores.
		if((page/3) < 4) {
			g.drawString(
				(page%3 == 0) ? game.getActivity().getString(R.string.score) :
				((page%3 == 1) ? game.getActivity().getString(R.string.distance) :
				game.getActivity().getString(R.string.monsterkilled)),
				360, 160, textPaint);
		} else {
			g.drawString(game.getActivity().getString(R.string.score), 360, 160, textPaint);
		}
		g.drawString("(" + gmode + " " + cmode + " " + game.getActivity().getString(R.string.mode) + ")", 360, 210, textPaint);
		
		// Draws ten rows 70 pixels apart, from y=290 to y=920. The rank and the value are
		// right-aligned at x=170 and x=580.
		for(int i=0; i<10; i++) {
			textPaint.setTextAlign(Paint.Align.RIGHT); 
			g.drawString((i+1) + ".", 170, 290+70*i, textPaint);
			if(page/3 == 0) {
				g.drawString(
					(page == 0) ? score[i] + "" :
					((page == 1) ? (dscore[i] + " m") :
					escore[i] + ""), 580, 290+70*i, textPaint);
			} else if(page/3 == 1) {
				g.drawString(
					(page == 3) ? tiltscore[i] + "" :
					((page == 4) ? (tiltdscore[i] + " m") :
					tiltescore[i] + ""), 580, 290+70*i, textPaint);	
			} else if(page/3 == 2) {
				g.drawString(
					(page == 6) ? npscore[i] + "" :
					((page == 7) ? (npdscore[i] + " m") :
					npescore[i] + ""), 580, 290+70*i, textPaint);
			} else if(page/3 == 3) {
				g.drawString(
					(page == 9) ? nptiltscore[i] + "" :
					((page == 10) ? (nptiltdscore[i] + " m") :
					nptiltescore[i] + ""), 580, 290+70*i, textPaint);	
			} else {
				g.drawString(
					(page == 12) ? nmScore[i] + "" : nmTiltScore[i] + ""
					, 580, 290+70*i, textPaint);	
			}
			// textPaint is shared with the centred headers, so its alignment is restored after
			// each row and the next frame's titles stay centred.
			textPaint.setTextAlign(Paint.Align.CENTER); 
		}
		// The pressed arrow is drawn with the larger paint as press feedback.
		if(page!=0) g.drawString("<", 50, 500, (buttonState == ButtonState.prev) ? hugepaint : paint);
		if(page!=13) g.drawString(">", 670, 500, (buttonState == ButtonState.next) ? hugepaint : paint);
		
		// The dimming and question are drawn before the buttons, so back and clear stay visible on
		// top and act as cancel and confirm.
		if(state == State.clear) {
			g.drawARGB(220, 0, 0, 0);
			g.drawString(game.getActivity().getString(R.string.clearingHighScore), 360, 400, titlePaint); 
			g.drawString(game.getActivity().getString(R.string.areyousure)+"?", 360, 500, titlePaint); 
		}
		g.drawImage((buttonState == ButtonState.back ? Assets.buttonsPressed : Assets.buttons), -60, 1000);
		g.drawString(game.getActivity().getString(R.string.back), 160, 1070, paint);
		g.drawImage((buttonState == ButtonState.clear ? Assets.buttonsPressed : Assets.buttons), 400, 1000);
		g.drawString(game.getActivity().getString(R.string.clear), 560, 1070, paint);
		g.drawImage(Assets.playGamesIcon, 600, 100);
		g.drawImage(Assets.playGamesAchievement, 70, 100);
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
		// Always opens a new main menu rather than returning to prevScreen as the on-screen back
		// button does.
		game.setScreen(new MainMenuScreen(game));
	}

}
