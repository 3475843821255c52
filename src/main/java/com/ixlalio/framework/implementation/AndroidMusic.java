/*
 * Plays one asset through a MediaPlayer that is prepared in the constructor, so play can start at
 * once.
 */
package com.ixlalio.framework.implementation;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.ixlalio.framework.Music;

import java.io.IOException;

public class AndroidMusic implements Music {
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    public AndroidMusic(AssetFileDescriptor assetDescriptor) throws IOException {
        // The descriptor is closed on leaving this block, whether preparing worked or not.
        try (AssetFileDescriptor afd = assetDescriptor) {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            // A failed load releases the player before rethrowing, so no player is left behind.
            mediaPlayer.release();
            throw e;
        }
    }

    @Override
    public void play() {
        // Checked so that a second play or pause is a no-op.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setVolume(float volume) {
        // The same level is set on the left and right channels.
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public void dispose() {
        mediaPlayer.release();
    }
}
