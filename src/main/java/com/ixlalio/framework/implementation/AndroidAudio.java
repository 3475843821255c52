/*
 * Builds music from files in the app's assets through AndroidMusic.
 */
package com.ixlalio.framework.implementation;

import android.content.res.AssetManager;

import com.ixlalio.framework.Audio;
import com.ixlalio.framework.Music;

import java.io.IOException;

public class AndroidAudio implements Audio {
    private final AssetManager assets;

    public AndroidAudio(AssetManager assets) {
        this.assets = assets;
    }

    @Override
    public Music createMusic(String fileName) {
        try {
            // An IOException from opening or preparing the file comes back unchecked and wrapped
            // with the file name, so callers need no try block.
            return new AndroidMusic(assets.openFd(fileName));
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load music '" + fileName + "'", e);
        }
    }
}
