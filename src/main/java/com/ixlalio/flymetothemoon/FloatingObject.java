/*
 * Base for objects that fall toward the rocket. It stays hidden with y at 0 until generate places
 * it 192 pixels above the top. update moves it down by the ship speed while it is visible. Passing
 * y 1250 resets it to hidden at 0, so randGenerate can reuse it.
 */
package com.ixlalio.flymetothemoon;

public class FloatingObject {
    private boolean visible;
    private int x, y = 0;

    public FloatingObject(int x) {
        this.x = x;
        visible = false;
    }

    public void update(int shipSpeed) {
        if (y > 1250) {
            reset();
        } else {
            if (visible) {
                y += shipSpeed;
            }
        }
    }

    public void setVisible(boolean in) {
        visible = in;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setx(int in) {
        x = in;
    }

    public void sety(int in) {
        y = in;
    }

    public int getx() {
        return x;
    }

    public int gety() {
        return y;
    }

    public boolean collision(Rocket rocket) {
        // A hit needs y of at least 1024 and the rocket's x strictly between x - 64 and x + 192.
        if (y >= 1024 && visible && rocket.getx() > x - 64 && rocket.getx() < x + 192) {
            Assets.vibrateMedium();
            return true;
        }
        return false;
    }

    public void generate() {
        setVisible(true);
        sety(-192);
        setx((int) (Math.random() * 656));
    }

    public void randGenerate(int probability) {
        // Same 1-in-probability draw as Enemy; probability must be at least 10 for the value 9 to
        // come up.
        if ((int) (Math.random() * probability) == 9 && (gety() >= 1280 || gety() == 0)) {
            generate();
        }
    }

    public void reset() {
        setVisible(false);
        sety(0);
    }
}
