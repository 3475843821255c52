/*
 * Controls one piece of music: playback, looping, volume and release.
 */
package com.ixlalio.framework;

public interface Music {
    public void play();

    public void pause();

    public void setLooping(boolean looping);

    public void setVolume(float volume);

    public void dispose();
}
