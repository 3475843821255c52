/*
 * Drawing operations on the game's frame, plus image loading.
 */
package com.ixlalio.framework;

import android.graphics.Paint;

public interface Graphics {
    public static enum ImageFormat {
        /**
         * RGB565 has no alpha channel; ARGB4444 keeps transparency at four bits per channel.
         */
        ARGB4444, RGB565
    }

    public Image newImage(String fileName, ImageFormat format);

    public void drawImage(Image image, int x, int y);

    public void drawRect(int x, int y, int width, int height, int color);

    public void drawARGB(int a, int r, int g, int b);

    public void drawString(String text, int x, int y, Paint paint);
}
