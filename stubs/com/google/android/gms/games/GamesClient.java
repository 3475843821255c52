/*
 * Stand-in for Google Play Games' GamesClient, which cannot be had here. It is not the real
 * service: signing in succeeds at once with no account screen, and every score and achievement
 * that the game sends is written to the Android log (tag "GamesClient") instead.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

public class GamesClient {
    private static final String TAG = "GamesClient";
    private boolean connected;

    public void connect() {
        // Unlike the real client, which connects asynchronously, no callback follows.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void submitScore(String leaderboardId, long score) {
        Log.i(TAG, "submitScore " + leaderboardId + " " + score);
    }

    public void unlockAchievement(String achievementId) {
        Log.i(TAG, "unlockAchievement " + achievementId);
    }

    public void incrementAchievement(String achievementId, int numSteps) {
        Log.i(TAG, "incrementAchievement " + achievementId + " " + numSteps);
    }

    public Intent getLeaderboardIntent(String leaderboardId) {
        return new Intent("stand-in.games.LEADERBOARD").putExtra("leaderboardId", leaderboardId);
    }

    public Intent getAchievementsIntent() {
        return new Intent("stand-in.games.ACHIEVEMENTS");
    }
}
