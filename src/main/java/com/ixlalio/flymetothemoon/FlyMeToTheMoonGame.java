/*
 * Android activity whose first initial-screen request starts the theme music, the tilt sensor and
 * the vibrator in Assets; every request returns a new splash screen. Pausing and resuming the
 * activity pause and restart the music and the sensor. Back presses go to the current screen.
 */
package com.ixlalio.flymetothemoon;

import android.hardware.SensorManager;
import android.os.Vibrator;

import com.ixlalio.framework.Screen;
import com.ixlalio.framework.implementation.AndroidGame;

public class FlyMeToTheMoonGame extends AndroidGame {

    private boolean firstTime = true;

    @Override
    public Screen getInitScreen() {
        if (firstTime) {
            Assets.load(this);
            Assets.initGravitySensor((SensorManager) getSystemService(SENSOR_SERVICE));
            //get the instance of the vibrator
            Assets.vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
            firstTime = false;
        }
        return new SplashScreen(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on getInitScreen having set theme and the sensor manager first.
        Assets.theme.play();
        Assets.resumeGravitySensor();
    }

    @Override
    public void onBackPressed() {
        getCurrentScreen().backButton();
    }

    //if the game focus is lost
    @Override
    public void onPause() {
        super.onPause();
        Assets.theme.pause();
        Assets.pauseGravitySensor();
    }
}
