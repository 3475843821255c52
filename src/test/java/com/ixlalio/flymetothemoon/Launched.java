package com.ixlalio.flymetothemoon;

import com.ixlalio.framework.Screen;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/** The game launched through Play's host and shown on its main menu, as in a fresh process. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Launched {
    final Play p = new Play();

    @Before
    public void launch() throws Exception {
        // Both classes keep static state across tests, so it is zeroed first.
        freshProcess(HighScore.class);
        freshProcess(Assets.class);
        p.launch();
        // Two frames: the splash, then loading, leaving the main menu.
        p.frames(2);
    }

    // the sandbox keeps the game's statics from test to test: zero them as a new process would
    static void freshProcess(Class<?> c) throws IllegalAccessException {
        for (Field f : c.getDeclaredFields()) {
            // Finals are skipped. Only int, float and int[] statics are reset; arrays are zeroed
            // in place, and object fields keep their values.
            if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
            f.setAccessible(true);
            if (f.getType() == int[].class) Arrays.fill((int[]) f.get(null), 0);
            else if (f.getType() == int.class) f.setInt(null, 0);
            else if (f.getType() == float.class) f.setFloat(null, 0);
        }
    }

    /** Main menu -> Start -> the mode button at modeY -> the control button at controlY, then the countdown and one frame of play. */
    GameScreen startRound(int modeY, int controlY) {
        p.tap(360, 430);
        p.frame();
        p.tap(360, modeY);
        p.frame();
        p.tap(360, controlY);
        // The control tap, the countdown and one frame of play.
        p.frames(5);
        return (GameScreen) p.screen();
    }

    /** Drives the first gate onto the rocket's wall; the next frame records the round. */
    void crash(GameScreen round) throws ReflectiveOperationException {
        Gate gate = ((Gate[]) get(round, "gate"))[0];
        // At 500, 1100 the gate's wall meets the rocket. The first frame ends the round, and the
        // second records it.
        gate.setx(500);
        gate.sety(1100);
        p.frames(2);
    }

    /** Shows a round's item or monster at x, y. */
    static FloatingObject show(GameScreen round, String name, int x, int y) throws ReflectiveOperationException {
        FloatingObject shown = (FloatingObject) get(round, name);
        shown.setVisible(true);
        shown.setx(x);
        shown.sety(y);
        return shown;
    }

    static Object get(Object owner, String name) throws ReflectiveOperationException {
        return Play.field(owner, name);
    }

    static void set(Object owner, String name, Object value) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    static String state(Screen screen) throws ReflectiveOperationException {
        // States compare by their string form.
        return get(screen, "state").toString();
    }
}
