/*
 * Wraps a decoded Bitmap; the package-private field lets AndroidGraphics draw it.
 */
package com.ixlalio.framework.implementation;

import android.graphics.Bitmap;

import com.ixlalio.framework.Image;

public class AndroidImage implements Image {
    final Bitmap bitmap;

    public AndroidImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
