/*
 * Slides a curtain sprite down over the screen or back up. drawCurtains and undrawCurtains set the
 * target, and update eases y toward it each frame.
 */
package com.renteria.jazzdash;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class DrawCurtains
{
    final Main game;
    private TextureAtlas atlas;

    private TextureRegion mSprite;
    private float y;
    private boolean drawn;

    public DrawCurtains(final Main gam, TextureAtlas atl) {
        game = gam;
        atlas = atl;
        mSprite = atlas.findRegion("zdrawCurtains");

        drawn = false;
        y = 500;
    }

    public void update(float delta) {
        // Each frame closes a share of delta*4 of the remaining gap, so at delta 0.016 y goes from
        // 500 to 468; y approaches 0 or 500 without reaching it exactly.
        if(drawn)
            y -= (y) * delta * 4;
        else
            y += (500 - y) * delta * 4;
    }

    public void drawCurtains() {
        drawn = true;
    }

    public void undrawCurtains() {
        drawn = false;
    }

    public void draw() {
        game.batch.draw(mSprite, 0, y);
    }

    public void setY(float y) {
        this.y = y;
    }
}
