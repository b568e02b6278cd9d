/*
 * Base for obstacles that scroll toward the player. A subclass picks tex and the sizes in init,
 * owns hitBox and moves itself in update, while draw here paints tex at the shared position on the
 * game's batch.
 */
package com.renteria.jazzdash;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public abstract class Block
{
    final Main game;
    protected TextureAtlas atlas;
    protected Rectangle hitBox;

    protected TextureRegion tex;

    protected float x = 0, y = 0;

    protected int mWidth, mHeight;

    /**
     * Neither calls init nor creates hitBox, so each subclass must build hitBox before it calls
     * init.
     */
    public Block(final Main gam, TextureAtlas atl, float x, float y) {
        game = gam;
        atlas = atl;
        this.x = x;
        this.y = y;

    }

    public abstract void init();

    public abstract void update(float delta, float vel);

    public void draw()
    {
        game.batch.draw(tex, x, y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public Rectangle getHitBox() {
        return hitBox;
    }

}
