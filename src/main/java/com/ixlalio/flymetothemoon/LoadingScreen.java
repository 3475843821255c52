/*
 * Loads every game image into the static fields of Assets in one update call, then hands control
 * to the main menu. While loading, paint keeps drawing the splash image. The menu screen built at
 * the end reads the enemy frame arrays filled here, so this loading has to finish first. After
 * loading, the calling thread is blocked for two seconds before the switch.
 */
package com.ixlalio.flymetothemoon;

import com.ixlalio.framework.Game;
import com.ixlalio.framework.Graphics;
import com.ixlalio.framework.Graphics.ImageFormat;
import com.ixlalio.framework.Screen;

public class LoadingScreen extends Screen {

	public LoadingScreen(Game game) {
		super(game);
	}

	@Override
	public void update(float deltaTime) {
		// Static variable so all views can access the Context
		HighScore.setContext(game.getActivity().getApplicationContext());

		Graphics g = game.getGraphics();
		Assets.mainMenu = g.newImage("mainMenu.png", ImageFormat.RGB565);
	    Assets.stars = g.newImage("stars.png", ImageFormat.ARGB4444);
		
		// Frame file names come from a 1-based counter, so i = 3 gives "rocket0003.png" stored at
		// index 2. Each target array must hold at least 5 entries, and enemy3_ani at least 7.
		for (int i = 1; i <= 5; i++)
			Assets.rocket_ani[i - 1] = g.newImage("rocket000" + i
					+ ".png", ImageFormat.ARGB4444);
		for (int i = 1; i <= 5; i++)
			Assets.enemy1_ani[i - 1] = g.newImage("enemy1000" + i
					+ ".png", ImageFormat.ARGB4444);
		for (int i = 1; i <= 5; i++)
			Assets.enemy21_ani[i - 1] = g.newImage(
					"enemy2-1000" + i + ".png", ImageFormat.ARGB4444);
		for (int i = 1; i <= 5; i++)
			Assets.enemy22_ani[i - 1] = g.newImage(
					"enemy2-2000" + i + ".png", ImageFormat.ARGB4444);
		for (int i = 1; i <= 7; i++)
			Assets.enemy3_ani[i - 1] = g.newImage(
					"enemy3000" + i + ".png", ImageFormat.ARGB4444);
		

		Assets.pauseBtn = g.newImage("pauseBtn.png", ImageFormat.ARGB4444);
		Assets.coin = g.newImage("coin.png", ImageFormat.ARGB4444);
		Assets.speedUp = g.newImage("speedUp.png", ImageFormat.ARGB4444);
		Assets.slowDown = g.newImage("slowDown.png", ImageFormat.ARGB4444);

		Assets.buttons = g.newImage("buttons.png", ImageFormat.ARGB4444);
		Assets.buttonsPressed = g.newImage("buttonsPressed.png", ImageFormat.ARGB4444);

		Assets.rocketBroken = g.newImage("rocketBroken.png", ImageFormat.ARGB4444);
		Assets.enemyProtector = g.newImage("enemyProtector.png", ImageFormat.ARGB4444);
		Assets.rocketProtection = g.newImage("rocketProtection.png", ImageFormat.ARGB4444);
		Assets.rainbow = g.newImage("rainbow.png", ImageFormat.ARGB4444);
		Assets.n2o = g.newImage("n2o.png", ImageFormat.ARGB4444);

		Assets.playGamesIcon = g.newImage("play_games_badge_white.png", ImageFormat.ARGB4444);
        Assets.playGamesAchievement = g.newImage("play_games_badge_achievement_white.png", ImageFormat.ARGB4444);


		// This sleep holds the splash on screen for 2000 ms after loading. An interrupt only
		// prints the trace and still goes on to the menu.
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// MainMenuScreen's constructor builds its animations from the frame arrays filled above,
		// so it must not be created before them.
		game.setScreen(new MainMenuScreen(game));

	}

	@Override
	public void paint(float deltaTime) {
		Graphics g = game.getGraphics();
		// Assets.splash is not loaded in update, so it must already be set when this screen is
		// first painted.
		g.drawImage(Assets.splash, 0, 0);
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
		
	}

}
