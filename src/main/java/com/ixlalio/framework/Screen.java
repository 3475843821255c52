/*
 * A game state that is updated and painted each frame and is told of pauses, resumes, disposal and
 * the back button.
 */
package com.ixlalio.framework;

public abstract class Screen {
    protected final Game game;

    public Screen(Game game) {
        this.game = game;
    }

    public abstract void update(float deltaTime);

    public abstract void paint(float deltaTime);

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();

    public abstract void backButton();
}
