/*
 * Holds the rocket's position; only the horizontal centre can change after construction, since y
 * has no setter.
 */
package com.ixlalio.flymetothemoon;

public class Rocket {
    private int x, y; // x is the rocket's centre

    public Rocket(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setx(int in) {
        x = in;
    }

    public int getx() {
        return x;
    }

    public int gety() {
        return y;
    }
}
