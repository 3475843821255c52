/*
 * Owns the render thread. AndroidGame's resume and pause set running, the surface callbacks set
 * hasSurface, and startLoop and stopLoop start and join the thread. Each pass of run updates and
 * paints the current screen into the shared frame buffer, then stretches that buffer over the
 * canvas's clip bounds.
 */
package com.ixlalio.framework.implementation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

// Runs the game loop on its own thread while the game is resumed and its surface exists.
public class AndroidFastRenderView extends SurfaceView implements Runnable, SurfaceHolder.Callback {
    private final AndroidGame game;
    private final Bitmap frameBuffer;
    private final Rect dstRect = new Rect();
    private Thread renderThread;
    /**
     * Volatile because the UI thread writes them while the render thread reads them in its loop
     * condition.
     */
    private volatile boolean running, hasSurface;

    public AndroidFastRenderView(AndroidGame game, Bitmap frameBuffer) {
        super(game);
        this.game = game;
        this.frameBuffer = frameBuffer;
        getHolder().addCallback(this);
    }

    // one step of the loop: the current screen updates, then paints into the frame buffer
    public void frame(float deltaTime) {
        // The screen is looked up again for paint, so when update switches screens the new screen
        // paints in that same frame.
        game.getCurrentScreen().update(deltaTime);
        game.getCurrentScreen().paint(deltaTime);
    }

    @Override
    public void run() {
        long startTime = System.nanoTime();
        while (running && hasSurface) {
            // Seconds since the previous pass: 16,000,000 ns gives 0.016.
            float deltaTime = (System.nanoTime() - startTime) / 1000000000f;
            startTime = System.nanoTime();
            frame(deltaTime);
            Canvas canvas = getHolder().lockCanvas();
            // lockCanvas can give null while the surface is unusable, and that frame is then not
            // shown.
            if (canvas != null) {
                canvas.getClipBounds(dstRect);
                canvas.drawBitmap(frameBuffer, null, dstRect, null);
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    public void resume() {
        running = true;
        startLoop();
    }

    public void pause() {
        running = false;
        stopLoop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startLoop();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        stopLoop();
    }

    private synchronized void startLoop() {
        // Both flags must hold, so resume and surfaceCreated may arrive in either order and the
        // second one starts the thread; an existing thread is not replaced.
        if (running && hasSurface && renderThread == null) {
            renderThread = new Thread(this);
            renderThread.start();
        }
    }

    private synchronized void stopLoop() {
        if (renderThread != null) {
            try {
                // The caller cleared its flag first, so the loop ends after its current pass and
                // join waits for that.
                renderThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            renderThread = null;
        }
    }
}
