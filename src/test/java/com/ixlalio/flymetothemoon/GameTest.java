/*
 * Drives the game through the Play instance that Launched sets up on the main menu, with HighScore
 * and Assets statics zeroed. The tests use taps, drags, frames, activity pause and resume, the
 * back button and tilt. They then read private fields to check screens, round state, scores, saved
 * high scores, games client calls and the ad banner.
 */
package com.ixlalio.flymetothemoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.ixlalio.flymetothemoon.GameScreen.GameControlMode;
import com.ixlalio.flymetothemoon.GameScreen.GameMode;
import com.ixlalio.framework.implementation.AndroidMusic;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** One test for each thing the game does, through the game as the program joins it. */
public class GameTest extends Launched {
    /**
     * Heights of menu buttons: Normal, No monster and No prop on the mode menu, and Tilt and Touch
     * on the control menu, which reuse two of the same heights.
     */
    static final int NORMAL = 430, NO_MONSTER = 560, NO_PROP = 690, TILT = 560, TOUCH = 690;

    @Test
    public void launchShowsSplashThenMenuWithThemeAndAccelerometer() throws Exception {
        // Launch plus Launched's two frames already took the game from splash through loading to
        // the menu.
        assertTrue(p.screen() instanceof MainMenuScreen);
        // The theme's player is read from AndroidMusic's private field.
        MediaPlayer theme = (MediaPlayer) get(Assets.theme, "mediaPlayer");
        assertTrue(theme.isPlaying() && theme.isLooping());
        ShadowSensorManager sensors = shadowOf((SensorManager) p.game.getSystemService(Context.SENSOR_SERVICE));
        p.controller.pause();
        assertFalse(theme.isPlaying());
        assertTrue(sensors.getListeners().isEmpty());
        p.controller.resume();
        assertTrue(theme.isPlaying());
        // Exactly one listener after resume, so resuming does not register a second one.
        assertEquals(1, sensors.getListeners().size());

        // A second launch in the same sandbox must release the first game's theme, leaving its
        // player in END.
        Play second = new Play();
        second.launch();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(theme).getState());
        second.frame();
        assertTrue(second.screen() instanceof LoadingScreen);
        // SplashScreen paints nothing, so the splash pixel on the frame comes from the loading
        // screen, which paints in the same frame that update switched to it.
        Bitmap frame = (Bitmap) get(second.view, "frameBuffer");
        assertEquals(((Bitmap) get(Assets.splash, "bitmap")).getPixel(5, 5), frame.getPixel(5, 5));
        second.frame();
        assertTrue(second.screen() instanceof MainMenuScreen);

        // a theme that fails to load leaves no player behind
        AssetFileDescriptor afd = p.game.getAssets().openFd("flyMeToTheMoon.mp3");
        // Setting this exact data source on any player will now throw the damaged IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()), new IOException("damaged"));
        List<ShadowMediaPlayer> created = new ArrayList<>();
        // Registered before the constructor runs, so the player that AndroidMusic creates is
        // captured as created.get(0).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(shadow));
        assertThrows(IOException.class, () -> new AndroidMusic(afd));
        // END is the state that a released player reaches.
        assertEquals(ShadowMediaPlayer.State.END, created.get(0).getState());
    }

    @Test
    public void startAsksToLoginThenStartsChosenModeAndControl() throws Exception {
        // Start raises the login question first, yet the taps that follow still reach the game.
        p.tap(360, 430);
        p.frame();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        p.tap(360, NO_MONSTER);
        p.frame();
        p.tap(360, 820); // Back to the modes
        p.frame();
        p.tap(360, NO_PROP);
        p.frame();
        p.tap(360, TILT);
        p.frame();
        // Only the last mode chosen, No prop, counts; the first choice, No monster, was backed out
        // of.
        GameScreen round = (GameScreen) p.screen();
        assertEquals(GameControlMode.tilt, get(round, "mode"));
        assertEquals(GameMode.noprop, get(round, "gmode"));
    }

    @Test
    public void touchRoundFollowsFingerUntilGateWallEndsIt() throws Exception {
        GameScreen round = startRound(NO_MONSTER, TOUCH);
        assertEquals("start", state(round));
        Rocket rocket = (Rocket) get(round, "rocket");
        // A drag moves the rocket's centre to the finger's x within one frame.
        p.drag(300, 1150);
        p.frame();
        assertEquals(300, rocket.getx());
        // Plays until the round leaves the start state, capped at 5000 frames, so a round that
        // never ends fails the test instead of hanging it.
        for (int i = 0; i < 5000 && state(round).equals("start"); i++) p.frame();
        assertEquals("gameover", state(round));
        boolean hitWall = false;
        // Some gate must report a collision with the rocket, which shows that a wall ended the
        // round.
        for (Gate gate : (Gate[]) get(round, "gate")) hitWall |= gate.collision(rocket);
        assertTrue(hitWall);
        int distance = (int) get(round, "distance");
        assertTrue(distance > 9 && (int) get(round, "score") >= distance);
    }

    @Test
    public void tiltSteersRocket() throws Exception {
        GameScreen round = startRound(NORMAL, TILT);
        p.tilt(-5);
        p.frame();
        assertEquals(186, ((Rocket) get(round, "rocket")).getx());
    }

    @Test
    public void tappedMonsterDiesAndTouchingOneEndsRound() throws Exception {
        GameScreen round = startRound(NORMAL, TOUCH);
        Enemy monster = (Enemy) show(round, "enemy3", 100, 300);
        monster.setHp(3);
        int score = (int) get(round, "score");
        // Three taps on a monster with 3 hit points kill it.
        for (int i = 0; i < 3; i++) {
            p.tap(196, 400);
            p.frame();
        }
        assertEquals(1, get(round, "enemyKilledNum"));
        // 3000 for the kill plus 9 for each of the three frames, the same 9 per frame that the
        // coin check adds.
        assertEquals(score + 3000 + 3 * 9, get(round, "score"));
        assertFalse(monster.isVisible());

        ((Enemy) show(round, "enemy1", 300, 940)).setHp(1);
        // One frame with a monster placed at 300, 940 is enough to end the round.
        p.frame();
        assertEquals("gameover", state(round));
    }

    @Test
    public void coinScoresAndFliesAwaySpeedUpShowsItsIcon() throws Exception {
        GameScreen round = startRound(NORMAL, TOUCH);
        // A coin placed at 330, 1030 is collected within one frame: 500 points plus that frame's
        // 9.
        FloatingObject coin = show(round, "coin", 330, 1030);
        int score = (int) get(round, "score");
        p.frame();
        assertEquals(score + 500 + 9, get(round, "score"));
        p.frame();
        // After collection the coin jumps to x 300 and stays above 1050.
        assertTrue(coin.getx() == 300 && coin.gety() < 1050);

        show(round, "speedUp", 330, 1030);
        p.frames(2);
        // Two frames after a speed-up is placed, speed reads 30 and its icon shows on the frame.
        assertEquals(30, get(round, "speed"));
        Bitmap frame = (Bitmap) get(p.view, "frameBuffer");
        int rgb565 = 0xF8FCF8; // the bits that the frame's RGB565 keeps
        // Masking both sides compares only the kept bits, 5 for red and blue and 6 for green, so a
        // colour rounded on its way into the frame still matches.
        assertEquals(((Bitmap) get(Assets.speedUp, "bitmap")).getPixel(5, 5) & rgb565, frame.getPixel(32, 96) & rgb565);
    }

    @Test
    public void pauseOffersResumeHelpAndConfirmedMenu() throws Exception {
        GameScreen round = startRound(NORMAL, TOUCH);
        // An activity pause during play leaves the round paused after the resume.
        p.controller.pause();
        p.controller.resume();
        assertEquals("paused", state(round));
        p.tap(360, 560); // Resume
        p.frame();
        assertEquals("ready", state(round));
        p.frames(3); // the countdown
        p.tap(690, 30); // the pause button
        p.frame();
        assertEquals("paused", state(round));
        p.tap(360, 690); // Help
        p.frame();
        assertTrue(p.screen() instanceof HelpScreen);
        p.tap(360, 1050); // Help's Back
        p.frame();
        // Help returns to the same round object, still paused, instead of starting a new round.
        assertSame(round, p.screen());
        assertEquals("paused", state(round));
        p.tap(360, 820); // Menu
        p.frame();
        assertEquals("confirmExit", state(round));
        p.tap(360, 820); // No
        p.frame();
        assertEquals("paused", state(round));
        p.back(); // resumes
        // The back button changes the state at once, with no frame in between.
        assertEquals("ready", state(round));
        p.frame();
        p.back(); // pauses
        assertEquals("paused", state(round));
        p.tap(360, 820);
        p.frame();
        p.tap(360, 690); // Yes
        p.frame();
        assertTrue(p.screen() instanceof MainMenuScreen);
    }

    @Test
    public void gameOverRecordsRoundAndOffersRestartAndMenu() throws Exception {
        GameScreen round = startRound(NO_PROP, TOUCH);
        crash(round);
        assertEquals("gameover", state(round));
        int score = (int) get(round, "score");
        // The round's score becomes the top touch and No prop entry, its distance the first
        // npdscore entry, and the played count is 1.
        assertEquals(score, HighScore.get(GameControlMode.touch, GameMode.noprop, 0));
        assertEquals(get(round, "distance"), ((int[]) Play.field(HighScore.class, "npdscore"))[0]);
        assertEquals(1, HighScore.getPlayedTimes());
        // The scores were written to the .saves file in the app's files directory.
        assertTrue(new File(p.game.getFilesDir(), ".saves").exists());
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(question.isShowing());
        // The game-over login question uses the loginquestion2 string.
        assertEquals(p.game.getString(R.string.loginquestion2), shadowOf(question).getMessage());

        p.tap(360, 890); // Restart
        p.frame();
        GameScreen next = (GameScreen) p.screen();
        // Restart builds a new round in the same mode.
        assertNotSame(round, next);
        assertEquals(GameMode.noprop, get(next, "gmode"));
        p.frames(4);
        crash(next);
        // Back on the game-over screen goes to the main menu, and the second round is counted too.
        p.back();
        assertTrue(p.screen() instanceof MainMenuScreen);
        assertEquals(2, HighScore.getPlayedTimes());
    }

    @Test
    public void gameOverSignedInSendsScoresAndAchievements() throws Exception {
        p.tap(360, 820); // Login
        p.frame();
        GameScreen round = startRound(NORMAL, TILT);
        crash(round);
        // Games client calls are read back from log lines tagged GamesClient.
        List<String> sent = ShadowLog.getLogsForTag("GamesClient").stream().map(log -> log.msg).collect(Collectors.toList());
        // Leaderboards 3, 4 and 5 receive this round's score, its distance and 0.
        assertTrue(sent.contains("submitScore " + HighScore.LEADERBOARD_ID[3] + " " + get(round, "score")));
        assertTrue(sent.contains("submitScore " + HighScore.LEADERBOARD_ID[4] + " " + get(round, "distance")));
        assertTrue(sent.contains("submitScore " + HighScore.LEADERBOARD_ID[5] + " 0"));
        // One achievement is unlocked and another is incremented by 1.
        assertTrue(sent.contains("unlockAchievement CgkItrzD_rMaEAIQFw"));
        assertTrue(sent.contains("incrementAchievement CgkItrzD_rMaEAIQKQ 1"));
    }

    @Test
    public void highScoresPageClearAndBack() throws Exception {
        HighScore.addTilt(700, 70, 7, GameMode.noprop);
        // With HighScore's statics zeroed, the 700 read below must come from the saved file.
        freshProcess(HighScore.class); // a restart: the screen loads the .saves file
        p.tap(360, 690);
        p.frame();
        HighScore screen = (HighScore) p.screen();
        assertEquals(700, HighScore.get(GameControlMode.tilt, GameMode.noprop, 0));
        for (int i = 0; i < 14; i++) {
            p.tap(670, 500);
            p.frame();
        }
        assertEquals(13, get(screen, "page"));
        p.tap(50, 500);
        p.frame();
        assertEquals(12, get(screen, "page"));
        p.tap(560, 1050); // Clear
        p.frame();
        assertEquals("clear", state(screen));
        p.tap(560, 1050); // confirmed
        p.frame();
        assertEquals(0, HighScore.get(GameControlMode.tilt, GameMode.noprop, 0));
        // Clearing zeroes the scores but keeps the played count.
        assertEquals(1, HighScore.getPlayedTimes());
        p.tap(160, 1050); // Back
        p.frame();
        assertTrue(p.screen() instanceof MainMenuScreen);
    }

    @Test
    public void helpPagesTurnAndBackReturns() throws Exception {
        p.tap(360, 560);
        p.frame();
        HelpScreen help = (HelpScreen) p.screen();
        for (int i = 0; i < 12; i++) {
            p.tap(560, 930);
            p.frame();
        }
        assertEquals(11, get(help, "page"));
        p.tap(160, 930);
        p.frame();
        assertEquals(10, get(help, "page"));
        // Back from page 10 returns to the main menu.
        p.tap(360, 1050);
        p.frame();
        assertTrue(p.screen() instanceof MainMenuScreen);
    }

    @Test
    public void playGamesLoginLogoutLeaderboardAndAchievements() throws Exception {
        p.tap(360, 430); // Start: the login question
        p.frame();
        // Accepting the login question signs the game in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        p.idle();
        assertTrue(p.game.isSignedIn());
        p.back();
        p.tap(360, 820); // Logout asks first
        p.frame();
        // Still signed in, because the logout tap only asked.
        assertTrue(p.game.isSignedIn());
        p.tap(560, 930); // Yes
        p.frame();
        assertFalse(p.game.isSignedIn());
        p.tap(360, 820); // Login
        p.frame();
        assertTrue(p.game.isSignedIn());

        p.tap(360, 690); // High Score
        p.frame();
        p.tap(670, 500);
        p.frame();
        p.tap(630, 130); // the leaderboard of page 1
        p.frame();
        IntentForResult leaderboard = shadowOf(p.game).getNextStartedActivityForResult();
        // The leaderboard opens for the current page, 1, so it carries LEADERBOARD_ID[1].
        assertEquals(HighScore.LEADERBOARD_ID[1], leaderboard.intent.getStringExtra("leaderboardId"));
        p.tap(100, 130); // achievements
        p.frame();
        // Achievements open as an activity for result with request code 999.
        assertEquals(999, shadowOf(p.game).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void bannerShowsOnMenusPauseAndGameOverAndHidesInPlay() throws Exception {
        // AndroidGame added the render view first and the banner second to one RelativeLayout, so
        // the banner is child 1 of the view's parent.
        View banner = ((ViewGroup) p.view.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        GameScreen round = startRound(NORMAL, TOUCH);
        assertEquals(View.GONE, banner.getVisibility());
        // The pause button shows the banner, Resume and the countdown hide it again, and game over
        // shows it.
        p.tap(690, 30);
        p.frame();
        assertEquals(View.VISIBLE, banner.getVisibility());
        p.tap(360, 560);
        p.frames(5);
        assertEquals(View.GONE, banner.getVisibility());
        crash(round);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void backOnMainMenuAsksBeforeExit() throws Exception {
        p.back();
        p.tap(160, 930); // No
        p.frame();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // No returns the menu to its main state.
        assertEquals("main", get(p.screen(), "mstate").toString());
        p.back();
        p.tap(560, 930); // Yes
        p.frame();
        // Yes ends the app by killing its own process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
