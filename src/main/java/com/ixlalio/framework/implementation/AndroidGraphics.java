/*
 * Draws onto the shared frame buffer through a Canvas made once around it, and decodes asset
 * images into AndroidImage wrappers.
 */
package com.ixlalio.framework.implementation;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixlalio.framework.Graphics;
import com.ixlalio.framework.Image;

import java.io.IOException;
import java.io.InputStream;

public class AndroidGraphics implements Graphics {
    private final AssetManager assets;
    private final Canvas canvas;
    /**
     * One Paint is reused by drawRect, which sets its colour and style on every call.
     */
    private final Paint paint = new Paint();

    public AndroidGraphics(AssetManager assets, Bitmap frameBuffer) {
        this.assets = assets;
        this.canvas = new Canvas(frameBuffer);
    }

    @Override
    public Image newImage(String fileName, ImageFormat format) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Any format other than RGB565 decodes as ARGB_4444; BitmapFactory treats this setting as
        // a preference.
        options.inPreferredConfig = format == ImageFormat.RGB565 ? Config.RGB_565 : Config.ARGB_4444;
        try (InputStream in = assets.open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // decodeStream returns null for data it cannot decode; that also becomes an exception,
            // and the stream is still closed.
            if (bitmap == null) {
                throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'");
            }
            return new AndroidImage(bitmap);
        } catch (IOException e) {
            throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'", e);
        }
    }

    @Override
    public void drawImage(Image image, int x, int y) {
        // Only AndroidImage is accepted; any other Image fails the cast.
        canvas.drawBitmap(((AndroidImage) image).bitmap, x, y, null);
    }

    @Override
    public void drawRect(int x, int y, int width, int height, int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // Width and height become right and bottom: x 10 with width 20 spans 10 to 30.
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    @Override
    public void drawARGB(int a, int r, int g, int b) {
        canvas.drawARGB(a, r, g, b);
    }

    @Override
    public void drawString(String text, int x, int y, Paint paint) {
        canvas.drawText(text, x, y, paint);
    }
}
