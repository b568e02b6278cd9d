/*
 * Obstacle hanging from the ceiling with a randomly picked lamp texture; its top edge is pinned to
 * game.ceiling, so it hangs down by its own height.
 */
package com.renteria.jazzdash;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

public class CeilingBlock extends Block
{
    private String[] textureStrings = {"ceilingLamp", "ceilingLamp2", "ceilingLamp3"};

    public CeilingBlock(final Main gam, TextureAtlas atl, float x) {
        super(gam, atl, x, gam.ceiling);

        // Created before init because init resizes it; the sizes are still zero at this point.
        hitBox = new Rectangle(x, y, mHeight, mWidth);

        init();
        y = game.ceiling - mHeight;
    }

    @Override
    public void init() {
        String texture = textureStrings[MathUtils.random(0, textureStrings.length - 1)];
        tex = atlas.findRegion(texture);
        mHeight = tex.getRegionHeight();
        mWidth = tex.getRegionWidth();

        y = game.ceiling - mHeight;

        // Only half the texture width counts for collisions.
        hitBox.setWidth(mWidth / 2);
        hitBox.setHeight(mHeight);
    }

    @Override
    public void update(float delta, float vel) {

        // The box is placed before the move, so it trails x by one frame's step.
        hitBox.setPosition(x, y);
        x -= vel * delta;


    }
}
