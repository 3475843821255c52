/*
 * Everything a screen reaches through its game: audio, touch input, drawing, screen switching, the
 * hosting activity, the ad banner and sign-in through the games client.
 */
package com.ixlalio.framework;

import android.app.Activity;

import com.google.android.gms.games.GamesClient;

public interface Game {

    public Audio getAudio();

    public Input getInput();

    public Graphics getGraphics();

    public void setScreen(Screen screen);

    public Screen getCurrentScreen();

    public Screen getInitScreen();

    public Activity getActivity();

    public void showAd();

    public void hideAd();

    public boolean isSignedIn();

    public void beginUserInitiatedSignIn();

    public void signOut();

    public GamesClient getGamesClient();
}
