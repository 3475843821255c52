package com.ixlalio.flymetothemoon;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.ixlalio.framework.Screen;
import com.ixlalio.framework.implementation.AndroidFastRenderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game under Robolectric, its host here, and plays the moves of a file:
 * mvn -B test -Dtest=Play -Dmoves=FILE
 * The tests drive the game through the same host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    ActivityController<FlyMeToTheMoonGame> controller;
    FlyMeToTheMoonGame game;
    AndroidFastRenderView view;
    Sensor accelerometer;

    /** The host's part: an accelerometer, a media player that answers, the Activity's real lifecycle. */
    void launch() {
        // Every data source gets a 1000 ms clip that prepares at once; without media info the
        // shadow player rejects the source and sounds cannot load.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(FlyMeToTheMoonGame.class);
        game = controller.get();
        // The accelerometer must exist before setup() runs the lifecycle, or the sensor manager
        // has none to give the game.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) game.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        controller.setup();
        // Runs work posted during setup, so the view tree is in place before it is searched.
        idle();
        // Depends on the layout: the render view is the first child of the content view's first
        // child.
        view = (AndroidFastRenderView) ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    /** One step of the game loop, then what the UI thread has been handed. */
    void frame() {
        // A fixed step of 1/60 s makes every run of the same moves give the same frames.
        view.frame(1 / 60f);
        idle();
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Screen screen() {
        return game.getCurrentScreen();
    }

    /** A finger at x, y of the 720 x 1280 frame, scaled to the view's size. */
    void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Example: x 360 on a 1080-pixel-wide view lands at 540.
        MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / 720f, y * view.getHeight() / 1280f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void drag(int x, int y) {
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    void tilt(float x) {
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 9.8f}).build());
    }

    void back() {
        game.onBackPressed();
        idle();
    }

    /** One move of a moves file: tap X Y, drag X Y, tilt X, back, pause, resume or wait N. */
    void move(String line) {
        // A move missing its numbers fails with an index error.
        String[] word = line.trim().split("\\s+");
        switch (word[0]) {
            case "tap": tap(Integer.parseInt(word[1]), Integer.parseInt(word[2])); break;
            case "drag": drag(Integer.parseInt(word[1]), Integer.parseInt(word[2])); break;
            case "tilt": tilt(Float.parseFloat(word[1])); break;
            case "back": back(); break;
            case "pause": controller.pause(); break;
            case "resume": controller.resume(); break;
            // This frame and the one after the switch make N frames in all; "wait 1" is that final
            // frame alone, and 0 or less still gives one.
            case "wait": frames(Integer.parseInt(word[1]) - 1); break;
            default: throw new IllegalArgumentException("unknown move: " + line);
        }
        // Every move ends with one frame, so its effect is drawn before the picture is saved.
        frame();
    }

    /** A field of an object, or a static one of a class. */
    static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the class itself, not its superclasses; for a static
        // field get() ignores the owner.
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    void save(File file) throws IOException, ReflectiveOperationException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) field(view, "frameBuffer")).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void play() throws Exception {
        File dir = new File("target/play");
        dir.mkdirs();
        ShadowLog.stream = System.out; // the Android log, where the Play Games stand-in writes
        launch();
        // These two moves step past the splash and the main menu before the file's moves start.
        List<String> moves = new ArrayList<String>(List.of("wait 1", "wait 1")); // the splash, then the main menu
        moves.addAll(Files.readAllLines(Paths.get(System.getProperty("moves"))));
        int n = 0;
        for (String line : moves) {
            // Blank lines take no picture number.
            if (line.isBlank()) continue;
            move(line);
            // Names sort in order up to 99 moves; the hundredth gets three digits.
            save(new File(dir, String.format("%02d.png", n++)));
            System.out.println(line.trim() + " -> " + screen().getClass().getSimpleName());
        }
    }
}
