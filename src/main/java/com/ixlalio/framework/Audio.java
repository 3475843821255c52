/*
 * Creates playable music from a named file; AndroidAudio reads it from the app's assets.
 */
package com.ixlalio.framework;

public interface Audio {
    public Music createMusic(String file);
}
