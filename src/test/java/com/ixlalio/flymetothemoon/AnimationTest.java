/*
 * Checks that frames change exactly at their end times and that update wraps the clock, including
 * a step longer than a whole loop.
 */
package com.ixlalio.flymetothemoon;

import static org.junit.Assert.assertSame;

import com.ixlalio.framework.Image;

import org.junit.Test;

public class AnimationTest {
    /**
     * Separate anonymous instances, so assertSame can tell the frames apart.
     */
    private final Image a = new Image() { }, b = new Image() { }, c = new Image() { };

    @Test
    public void framesShowForTheirDurationsInOrderAndLoop() {
        Animation animation = new Animation();
        // End times become 100, 300 and 400.
        animation.addFrame(a, 100);
        animation.addFrame(b, 200);
        animation.addFrame(c, 100);
        assertSame(a, animation.getImage());
        animation.update(99);
        assertSame(a, animation.getImage());
        animation.update(1);
        assertSame(b, animation.getImage());
        animation.update(199);
        assertSame(b, animation.getImage());
        animation.update(1);
        assertSame(c, animation.getImage());
        animation.update(100); // back to the start
        assertSame(a, animation.getImage());
        animation.update(650); // past a whole loop in one step
        // 650 wraps to 250, which is past 100 but before 300, so the frame is b.
        assertSame(b, animation.getImage());
    }
}
