/*
 * Checks the game's rules through the same Robolectric host as Play, reached through the inherited
 * p and round helpers. High-score tests feed fixed scores straight into HighScore and read its
 * static int[] tables back by reflection, so each expected number follows from the scores fed in.
 * Round tests place objects at chosen frame positions, step frames and read GameScreen fields.
 * Collision tests build rockets, gates and items directly, and each pair of nearby positions
 * brackets one edge of a hit test.
 */
package com.ixlalio.flymetothemoon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixlalio.flymetothemoon.GameScreen.GameControlMode;
import com.ixlalio.flymetothemoon.GameScreen.GameMode;
import com.ixlalio.framework.Input.TouchEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The rules that the game rests on. */
public class RulesTest extends Launched {
    // each mode and control with its tables: score, distance, kills
    static final String[][] TABLES = {
        {"score", "dscore", "escore"}, {"tiltscore", "tiltdscore", "tiltescore"},
        {"npscore", "npdscore", "npescore"}, {"nptiltscore", "nptiltdscore", "nptiltescore"},
        {"nmScore"}, {"nmTiltScore"}};

    /**
     * Play.field is given the Class itself as owner, so it reads a static field; the result is
     * HighScore's live array, not a snapshot.
     */
    static int[] table(String name) throws ReflectiveOperationException {
        return (int[]) Play.field(HighScore.class, name);
    }

    // round k (0 to 5) scores 100 * (k + 1) + 10 * table + 1 in each of its mode's tables
    static void playOneRoundEach() {
        GameMode[] modes = {GameMode.classic, GameMode.noprop, GameMode.nomonster};
        // Round k fills TABLES[k]: modes[k / 2] pairs rounds 0–1 with classic, 2–3 with noprop and
        // 4–5 with nomonster, and even k plays touch, odd k tilt. For k = 3 (noprop tilt) base is
        // 400, giving 401, 411 and 421, the 421 checked as nptiltescore below.
        for (int k = 0; k < 6; k++) {
            int base = 100 * (k + 1);
            if (k % 2 == 0) HighScore.addTouch(base + 1, base + 11, base + 21, modes[k / 2]);
            else HighScore.addTilt(base + 1, base + 11, base + 21, modes[k / 2]);
        }
    }

    @Test
    public void highScoreRanksShiftAndDropTheLowest() {
        // Ten scores from 10 to 100 fill the table; 55 and a second 50 then push out 20 and 10,
        // and both 50s stay ranked. Every add counts as a play, so the count is 12.
        for (int s = 10; s <= 100; s += 10) HighScore.addTouch(s, 0, 0, GameMode.classic);
        HighScore.addTouch(55, 0, 0, GameMode.classic);
        HighScore.addTouch(50, 0, 0, GameMode.classic);
        int[] expected = {100, 90, 80, 70, 60, 55, 50, 50, 40, 30};
        for (int rank = 0; rank < 10; rank++) {
            assertEquals(expected[rank], HighScore.get(GameControlMode.touch, GameMode.classic, rank));
        }
        assertEquals(12, HighScore.getPlayedTimes());
    }

    @Test
    public void eachModeAndControlFillsItsOwnTables() throws Exception {
        playOneRoundEach();
        for (int k = 0; k < 6; k++) {
            for (int t = 0; t < TABLES[k].length; t++) {
                assertEquals(TABLES[k][t], 100 * (k + 1) + 10 * t + 1, table(TABLES[k][t])[0]);
            }
        }
        assertEquals(301, HighScore.get(GameControlMode.touch, GameMode.noprop, 0));
        assertEquals(601, HighScore.get(GameControlMode.tilt, GameMode.nomonster, 0));
    }

    @Test
    public void savesFileKeepsEveryTableAndClearKeepsPlayedCount() throws Exception {
        playOneRoundEach();
        List<int[]> before = new ArrayList<int[]>();
        for (String[] tables : TABLES) {
            // The clone is needed because table returns the live array, which load may overwrite
            // before the comparison.
            for (String name : tables) before.add(table(name).clone());
        }
        freshProcess(HighScore.class);
        HighScore.load();
        int i = 0;
        for (String[] tables : TABLES) {
            for (String name : tables) assertArrayEquals(name, before.get(i++), table(name));
        }
        assertEquals(421, table("nptiltescore")[0]);

        // Clear zeroes every table, but the played count of 6 from playOneRoundEach survives it
        // and the reload.
        HighScore.clear();
        HighScore.load();
        for (String[] tables : TABLES) {
            for (String name : tables) assertArrayEquals(name, new int[10], table(name));
        }
        assertEquals(6, HighScore.getPlayedTimes());
    }

    @Test
    public void monstersScoreByKindAndProtectorSavesRocket() throws Exception {
        GameScreen round = startRound(GameTest.NORMAL, GameTest.TOUCH);
        Enemy two = (Enemy) show(round, "enemy2", 400, 300);
        two.setHp(2);
        int score = (int) get(round, "score");
        // The tap lands 96 right of and 100 below the enemy's position. The first hit takes hp
        // from 2 to 1 for 9 points; the killing hit adds 9 more plus 1800, and the one-hit enemy1
        // adds 800 + 9, for 2600 + 27 in all.
        p.tap(496, 400);
        p.frame();
        assertEquals(1, two.getHp());
        assertEquals(score + 9, get(round, "score"));
        p.tap(496, 400);
        p.frame();
        assertEquals(score + 1800 + 18, get(round, "score"));
        ((Enemy) show(round, "enemy1", 0, 300)).setHp(1);
        p.tap(96, 400);
        p.frame();
        assertEquals(score + 2600 + 27, get(round, "score"));
        assertEquals(2, get(round, "enemyKilledNum"));

        // The protector placed at 330, 1030 is picked up on this frame, so enemy1 at 300, 940
        // touches the rocket without ending the round; only once enemyProtectorGet is zeroed does
        // the next frame end it.
        show(round, "enemyProtector", 330, 1030);
        p.frame();
        ((Enemy) show(round, "enemy1", 300, 940)).setHp(1);
        p.frame();
        assertEquals("start", state(round));
        set(round, "enemyProtectorGet", 0);
        p.frame();
        assertEquals("gameover", state(round));
    }

    @Test
    public void gatesAndItemsCollideOnlyWhereTheyTouchTheRocket() {
        Rocket rocket = new Rocket(360, 1080);
        // With the rocket at 360, 1080, x shifts of 311 and 109 bring a wall onto it, while y 1088
        // takes the gate out of reach.
        Gate gate = new Gate(260, 200); // the gap runs from 260 to 460, its walls 50 thick
        gate.sety(1100);
        assertFalse(gate.collision(rocket));
        gate.setx(311);
        assertTrue(gate.collision(rocket));
        gate.setx(109);
        assertTrue(gate.collision(rocket));
        gate.sety(1088);
        assertFalse(gate.collision(rocket));

        FloatingObject item = new FloatingObject(297);
        item.sety(1024);
        assertFalse(item.collision(rocket)); // not yet shown
        item.setVisible(true);
        assertTrue(item.collision(rocket));
        // The item's hit range ends exactly between x 423 and 424, and between y 1024 and 1023,
        // where even x 300 misses.
        item.setx(168);
        assertFalse(item.collision(rocket));
        item.setx(423);
        assertTrue(item.collision(rocket));
        item.setx(424);
        assertFalse(item.collision(rocket));
        item.sety(1023);
        item.setx(300);
        assertFalse(item.collision(rocket));

        Enemy monster = new Enemy(200, 0, 1);
        monster.setVisible(true);
        monster.sety(930);
        assertTrue(monster.collision(rocket));
        monster.setx(360);
        assertFalse(monster.collision(rocket));
    }

    @Test
    public void speedGrowsWithDistanceAndItemsChangeIt() throws Exception {
        GameScreen round = startRound(GameTest.NO_MONSTER, GameTest.TOUCH);
        set(round, "distance", 6000);
        p.frame();
        assertEquals(22, get(round, "speed"));
        set(round, "distance", 90000);
        p.frame();
        assertEquals(40, get(round, "speed"));
        set(round, "distance", 0);

        // Items are placed at 330, 1030, over the rocket, so the frames that follow pick them up.
        show(round, "slowDown", 330, 1030);
        p.frames(2);
        assertEquals(10, get(round, "speed"));
        set(round, "slowDownGet", 0);

        show(round, "n2o", 330, 1030);
        p.frames(2);
        assertEquals(80, get(round, "speed"));
        assertTrue((int) get(round, "enemyProtectorGet") > 0);
        crash(round);
        assertEquals("start", state(round)); // nitro flies through walls
        set(round, "n2oGet", 100);
        p.frame();
        assertEquals(20 + 20, get(round, "speed"));
        set(round, "n2oGet", 60);
        p.frame();
        assertEquals(20, get(round, "speed"));
    }

    @Test
    public void tiltFilterFollowsChangesSmoothsNoiseAndClamps() {
        // Each expected x depends on every reading before it, because the filter keeps state. Two
        // readings of -5 move it to 186, then 279; -4.8 only reaches 325; large readings clamp to
        // 720 and 0.
        float[] readings = {-5, -5, -4.8f, 9, -20, -30, 30, 40};
        int[] expected = {186, 279, 325, 217, 531, 720, 200, 0};
        for (int i = 0; i < readings.length; i++) {
            p.tilt(readings[i]);
            assertEquals("reading " + i, expected[i], Assets.rocketTiltX);
        }
    }

    @Test
    public void touchesAreScaledIntoTheFrame() {
        // Drains events queued during launch, so only the three dispatched below are counted.
        p.game.getInput().getTouchEvents();
        float w = p.view.getWidth(), h = p.view.getHeight();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int action : actions) {
            long now = SystemClock.uptimeMillis();
            p.view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, w / 4, h * 3 / 4, 0));
        }
        List<TouchEvent> events = p.game.getInput().getTouchEvents();
        assertEquals(3, events.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 0 ? TouchEvent.TOUCH_DOWN : i == 1 ? TouchEvent.TOUCH_DRAGGED : TouchEvent.TOUCH_UP, events.get(i).type);
            // w / 4 and 3h / 4 scale to 720 / 4 = 180 and 1280 * 3 / 4 = 960 in the frame.
            assertEquals(180, events.get(i).x);
            assertEquals(960, events.get(i).y);
        }
        // getTouchEvents hands over its buffer and empties it, so an immediate second read is
        // empty.
        assertTrue(p.game.getInput().getTouchEvents().isEmpty());
    }
}
