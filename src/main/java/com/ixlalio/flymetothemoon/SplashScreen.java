/*
 * Loads the splash image into the shared Assets holder on its first update and at once hands over
 * to the loading screen, so it lives for one update and paints nothing itself.
 */
package com.ixlalio.flymetothemoon;

import com.ixlalio.framework.Game;
import com.ixlalio.framework.Graphics;
import com.ixlalio.framework.Graphics.ImageFormat;
import com.ixlalio.framework.Screen;

public class SplashScreen extends Screen {

	public SplashScreen(Game game) {
		super(game);
	}

	@Override
	public void update(float deltaTime) {
		Graphics g = game.getGraphics();
		Assets.splash = g.newImage("splash.png", ImageFormat.RGB565);

		game.setScreen(new LoadingScreen(game));
	}

	@Override
	public void paint(float deltaTime) {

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
