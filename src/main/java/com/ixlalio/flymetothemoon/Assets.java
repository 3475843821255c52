/*
 * Shared static game resources and device services: images, animation frame arrays, the looping
 * theme music, the vibrator, and an accelerometer listener that turns sideways tilt into the
 * horizontal rocket position rocketTiltX. load must run before anything uses theme.
 * initGravitySensor must run before pauseGravitySensor or resumeGravitySensor. vibrator must be
 * set before any vibrate method runs.
 */
package com.ixlalio.flymetothemoon;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.ixlalio.framework.Image;
import com.ixlalio.framework.Music;
import com.ixlalio.framework.Sound;

public class Assets {
    public static Image splash;
    public static Image mainMenu;
    public static Image pauseBtn;
    public static Image buttons;
    public static Image buttonsPressed;
    public static Image stars;
    //rocket
    public static Image[] rocket_ani = new Image[5];
    /**
     * Horizontal rocket position driven by tilt; the sensor listener keeps it within 0..720.
     */
    public static int rocketTiltX;

    //enemy animation
    public static Image coin;
    public static Image[] enemy1_ani = new Image[5];
    public static Image[] enemy21_ani = new Image[5];
    public static Image[] enemy22_ani = new Image[5];
    public static Image[] enemy3_ani = new Image[7];

    public static Image rocketBroken;
    //Images for new skills
    public static Image speedUp;
    public static Image slowDown;
    public static Image rainbow;
    public static Image enemyProtector;
    public static Image rocketProtection;
    public static Image n2o;
    public static Sound sound;
    public static Music theme;
    private static SensorManager sensorMgr;
    private static Sensor sensor;
    private static SensorEventListener lsn;
    /**
     * px is the last x reading that counted as a real change, and ax is the step added to
     * rocketTiltX on each event.
     */
    private static float px, ax;
    public static Vibrator vibrator;
    public static Image playGamesIcon, playGamesAchievement;

    public static void load(FlyMeToTheMoonGame g) {
        //a game started again loads its own theme: the old one is released
        if (theme != null) {
            theme.dispose();
        }
        theme = g.getAudio().createMusic("flyMeToTheMoon.mp3");

        theme.setLooping(true);
        theme.setVolume(1f);
        theme.play();
    }

    public static void vibrateBtn() {
        vibrator.vibrate(20);
    }

    public static void vibrateLong() {
        vibrator.vibrate(100);
    }

    public static void vibrateMedium() {
        vibrator.vibrate(50);
    }

    //tilt around y-axis
    public static void initGravitySensor(SensorManager s) {
        sensorMgr = s;
        sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        lsn = new SensorEventListener() {
            public void onSensorChanged(SensorEvent e) {
                // A reading that differs from px by more than 0.5 sets a new step of one third of
                // the way to the target 360 - 40 * x. A smaller change halves the previous step,
                // so the rocket eases to rest. Example: rocketTiltX 360 and x = 3 give target 240
                // and ax = (240 - 360) / 3 = -40, then -20 and -10 while the reading holds.
                if (Math.abs(e.values[0] - px) > 0.5) {
                    ax = (Math.round(360 - (e.values[0] * 40)) - rocketTiltX) / 3;
                    px = e.values[0];
                } else {
                    ax = ax / 2;
                }
                // The compound assignment casts the float step back to int, then the result is
                // clamped: x near 9 aims at 0 and x near -9 aims at 720.
                rocketTiltX += ax;
                if (rocketTiltX > 720) {
                    rocketTiltX = 720;
                }
                if (rocketTiltX < 0) {
                    rocketTiltX = 0;
                }
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensorMgr.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    //the sensor runs only while the game is shown
    public static void pauseGravitySensor() {
        sensorMgr.unregisterListener(lsn);
    }

    public static void resumeGravitySensor() {
        sensorMgr.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_GAME);
    }
}
