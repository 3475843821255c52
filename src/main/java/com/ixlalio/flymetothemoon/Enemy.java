/*
 * A falling object with hit points. It spawns at a random x with the level's hp and loses one hp
 * per attack. At zero it resets to the idle hidden state, and it reports a hit once it reaches the
 * rocket's row.
 */
package com.ixlalio.flymetothemoon;

public class Enemy extends FloatingObject {
    private int hp;

    public Enemy(int x, int shipSpeed, int hp) {
        super(x);
        this.hp = hp;
    }

    public void setHp(int in) {
        hp = in;
    }

    public int getHp() {
        return hp;
    }

    @Override
    public boolean collision(Rocket rocket) {
        // The hit zone starts at y 930 and needs the rocket's x strictly inside the 192-pixel span
        // that starts at x.
        if (gety() >= 930 && isVisible() && rocket.getx() > getx() && rocket.getx() < getx() + 192) {
            Assets.vibrateLong();
            return true;
        }
        return false;
    }

    public void generate(int levelHp) {
        setVisible(true);
        sety(-192);
        setx((int) (Math.random() * 630));
        setHp(levelHp);
    }

    public void randGenerate(int levelHp, int probability) {
        //randomly generate the enemy
        if ((int) (Math.random() * probability) == 9) {
            if (gety() >= 1280 || gety() == 0) {
                generate(levelHp);
                if (BuildConfig.DEBUG) System.out.println("===enemy " + levelHp + " generated===");
            }
        }
    }

    public void attacked() {//if rocket attack occurs
        hp--;
        Assets.vibrateMedium();
        // Reset happens only when hp lands exactly on 0.
        if (hp == 0) {
            Assets.vibrateMedium();
            reset();

        }
    }
}
