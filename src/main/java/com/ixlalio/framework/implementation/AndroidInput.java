/*
 * Collects touches from the view into a buffer, scaled to frame pixels, and hands the whole batch
 * to the game loop on each getTouchEvents call. Both sides lock the same object, since touches and
 * reads come from different threads.
 */
package com.ixlalio.framework.implementation;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.ixlalio.framework.Input;

import java.util.ArrayList;
import java.util.List;

public class AndroidInput implements Input, OnTouchListener {
    private final int frameWidth, frameHeight;
    private List<TouchEvent> buffer = new ArrayList<TouchEvent>();

    public AndroidInput(View view, int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                // A move event reports every pointer, so each pointer becomes a drag event.
                add(TouchEvent.TOUCH_DRAGGED, v, event, i);
            }
        } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            add(TouchEvent.TOUCH_DOWN, v, event, event.getActionIndex());
        } else {
            // Up, pointer-up, cancel and any other action all count as a lift.
            add(TouchEvent.TOUCH_UP, v, event, event.getActionIndex());
        }
        return true;
    }

    // scales the view's coordinates into the frame
    private synchronized void add(int type, View v, MotionEvent event, int pointer) {
        TouchEvent touch = new TouchEvent();
        touch.type = type;
        // For example, a touch at 540 on a 1080-wide view gives 540 * 720 / 1080 = 360.
        touch.x = (int) (event.getX(pointer) * frameWidth / v.getWidth());
        touch.y = (int) (event.getY(pointer) * frameHeight / v.getHeight());
        buffer.add(touch);
    }

    @Override
    public synchronized List<TouchEvent> getTouchEvents() {
        List<TouchEvent> events = buffer;
        // Swapping in a new list returns each event once and leaves the caller as the sole user of
        // the old list.
        buffer = new ArrayList<TouchEvent>();
        return events;
    }
}
