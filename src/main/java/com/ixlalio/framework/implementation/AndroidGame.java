/*
 * Hosts the game as a full-screen activity. onCreate builds one RGB_565 frame buffer that the
 * graphics draw into and the render view shows, then wires up input, audio, the games client and
 * an ad banner, and takes the first screen from the subclass's getInitScreen. Activity pause and
 * resume are passed on to both the render loop and the current screen, and setScreen swaps
 * screens.
 */
package com.ixlalio.framework.implementation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.GamesClient;
import com.ixlalio.framework.Audio;
import com.ixlalio.framework.Game;
import com.ixlalio.framework.Graphics;
import com.ixlalio.framework.Input;
import com.ixlalio.framework.Screen;

public abstract class AndroidGame extends Activity implements Game {
    // all drawing goes to one portrait frame of this size
    private static final int FRAME_WIDTH = 720, FRAME_HEIGHT = 1280;

    private AndroidFastRenderView renderView;
    private Graphics graphics;
    private Audio audio;
    private Input input;
    private Screen screen;
    private GamesClient gamesClient;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The same bitmap goes to the render view and to the graphics, which is how drawing
        // reaches the display.
        Bitmap frameBuffer = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Config.RGB_565);
        renderView = new AndroidFastRenderView(this, frameBuffer);
        graphics = new AndroidGraphics(getAssets(), frameBuffer);
        audio = new AndroidAudio(getAssets());
        input = new AndroidInput(renderView, FRAME_WIDTH, FRAME_HEIGHT);
        gamesClient = new GamesClient();
        adView = new AdView(this);

        // the banner lies over the bottom of the render view
        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(renderView);
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(adView, adParams);
        setContentView(layout);

        // Comes last, so the first screen can already use graphics, audio, input and the games
        // client.
        screen = getInitScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is resumed before the render thread starts, so its first update comes after
        // its resume.
        screen.resume();
        renderView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The render thread is joined before the screen pauses, so the pause comes after the last
        // frame.
        renderView.pause();
        screen.pause();
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public void setScreen(Screen screen) {
        // Checked before touching the current screen, so a null call leaves the old screen
        // running.
        if (screen == null) {
            throw new IllegalArgumentException("Screen must not be null");
        }
        // The old screen is paused and disposed before the new one resumes; when a screen calls
        // this from its own update, the paint of that frame already goes to the new screen.
        this.screen.pause();
        this.screen.dispose();
        this.screen = screen;
        screen.resume();
    }

    @Override
    public Screen getCurrentScreen() {
        return screen;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    // the screens call these from the render thread: the banner changes on the UI thread
    @Override
    public void showAd() {
        setAdVisibility(View.VISIBLE);
    }

    @Override
    public void hideAd() {
        setAdVisibility(View.GONE);
    }

    /**
     * When called from another thread, runOnUiThread posts the change, so it may land after this
     * method returns.
     */
    private void setAdVisibility(final int visibility) {
        runOnUiThread(new Runnable() {
            public void run() {
                adView.setVisibility(visibility);
            }
        });
    }

    @Override
    public boolean isSignedIn() {
        // Sign-in state is the games client's connection state, so signing in and out map to
        // connect and disconnect.
        return gamesClient.isConnected();
    }

    @Override
    public void beginUserInitiatedSignIn() {
        gamesClient.connect();
    }

    @Override
    public void signOut() {
        gamesClient.disconnect();
    }

    @Override
    public GamesClient getGamesClient() {
        return gamesClient;
    }
}
