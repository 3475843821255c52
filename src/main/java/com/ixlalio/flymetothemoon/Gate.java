/*
 * A horizontal wall with a gap. generate picks a gap width from 192 to 291 and a left edge that
 * keeps the gap on the 720-wide screen, starting at the top. The rocket hits the wall near its row
 * unless it stays 50 pixels inside either gap edge.
 */
package com.ixlalio.flymetothemoon;

import android.graphics.Color;

import com.ixlalio.framework.Graphics;

public class Gate extends FloatingObject {
    private int gateWidth;

    public Gate(int x, int gateWidth) {
        super(x);
        this.gateWidth = gateWidth;
    }

    public void update(int shipSpeed) {
        // Past 1300 the gate only hides and keeps its y, which is still at or above 1280, so
        // randGenerate treats it as free.
        if (gety() > 1300) {
            setVisible(false);
        } else {
            if (isVisible()) {
                sety(gety() + shipSpeed);
            }
        }
    }

    public void setWidth(int in) {
        gateWidth = in;
    }

    public void paint(Graphics g) {
        g.drawRect(0, gety(), getx(), 5, Color.WHITE);//draw Left Gate
        g.drawRect(gateWidth + getx(), gety(), 1280 - (getx() + gateWidth), 5, Color.WHITE);//draw Right Gate
    }

    public boolean collision(Rocket rocket) {
        if (gety() > 1088 && gety() < 1280 && (rocket.getx() < getx() + 50 || rocket.getx() > getx() + gateWidth - 50)) {
            Assets.vibrateLong();
            return true;
        }
        return false;
    }

    public void generate() {
        super.generate();
        sety(0);
        int width = (int) (192 + (Math.random() * 100));//get the width of the gate
        setWidth(width);
        // Example: width 250 gives x in 0..469, so the gap's right edge stays below 720.
        setx((int) (Math.random() * (720 - width)));
    }
}
