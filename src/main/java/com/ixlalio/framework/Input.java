/*
 * Hands out the touches gathered since the last call, each with its type and its position in frame
 * pixels.
 */
package com.ixlalio.framework;

import java.util.List;

public interface Input {

    public static class TouchEvent {
        public static final int TOUCH_DOWN = 0;
        public static final int TOUCH_UP = 1;
        public static final int TOUCH_DRAGGED = 2;

        public int type;
        public int x, y;
    }

    public List<TouchEvent> getTouchEvents();
}
