/*
 * Scrolls 15 star images down a 720 by 1280 area at 2 pixels per update. Each star that passes the
 * bottom respawns at a random x and at a random height up to 640 pixels above the top, so the
 * stars come back staggered.
 */
package com.ixlalio.flymetothemoon;

import com.ixlalio.framework.Graphics;

public class BgStars {
    private int[] starX = new int[15];
    private int[] starY = new int[15];

    public BgStars() {
        for (int i = 0; i < starX.length; i++) {
            starX[i] = (int) (Math.random() * 720);
            starY[i] = (int) (Math.random() * 1280);
        }
    }

    public void update() {
        for (int i = 0; i < starX.length; i++) {
            starY[i] += 2;
            if (starY[i] > 1280) {
                starY[i] = -(int) (Math.random() * 640);
                starX[i] = (int) (Math.random() * 720);
            }
        }
    }

    public void draw(Graphics g) {
        for (int i = 0; i < starX.length; i++) {
            g.drawImage(Assets.stars, starX[i], starY[i]);
        }
    }
}
