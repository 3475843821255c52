/*
 * Shows a looping sequence of images, each for its own duration. addFrame records each frame's end
 * time on a running total, and update advances a shared clock, wraps it by modulo and moves
 * currentFrame past every end time reached. getImage returns that frame, or null before any frame
 * is added.
 */
package com.ixlalio.flymetothemoon;

import com.ixlalio.framework.Image;

import java.util.ArrayList;

public class Animation {
    private ArrayList<Image> frames = new ArrayList<Image>();
    private ArrayList<Long> endTimes = new ArrayList<Long>(); // when each frame ends, from the start
    private int currentFrame;
    private long animTime, totalDuration;

    public void addFrame(Image image, long duration) {
        totalDuration += duration;
        frames.add(image);
        endTimes.add(totalDuration);
    }

    public void update(long elapsedTime) {
        // With a single frame nothing can change, so the clock is left alone.
        if (frames.size() > 1) {
            animTime += elapsedTime;
            if (animTime >= totalDuration) {
                animTime = animTime % totalDuration;
                currentFrame = 0;
            }
            while (animTime >= endTimes.get(currentFrame)) {
                currentFrame++;
            }
        }
    }

    public Image getImage() {
        return frames.isEmpty() ? null : frames.get(currentFrame);
    }
}
