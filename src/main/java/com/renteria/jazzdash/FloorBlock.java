/*
 * Crate-style obstacle standing on game.floor with a random texture. It carries two boxes: hitBox
 * for running into it, and a thin standingHitBox along its top for landing on it.
 */
package com.renteria.jazzdash;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

public class FloorBlock extends Block
{
    private String[] textureStrings = {"crate", "flightcase", "mediumBlockCrate", "smallBlockFlightCase"};

    private Rectangle standingHitBox;

    public FloorBlock(final Main gam, TextureAtlas atl, float x) {
        super(gam, atl, x, gam.floor);

        // Both boxes are built before init so init can resize them; their sizes are zero until
        // then.
        hitBox = new Rectangle(x, y, mWidth, mHeight);
        standingHitBox = new Rectangle(x, y, mWidth, 10);

        init();
    }

    @Override
    public void init() {
        String texture = textureStrings[MathUtils.random(0, textureStrings.length - 1)];
        tex = atlas.findRegion(texture);

        mHeight = tex.getRegionHeight();
        mWidth = tex.getRegionWidth();

        // The collision box is half the texture's width and 15 units shorter than its height.
        hitBox.setWidth(mWidth / 2);
        hitBox.setHeight(mHeight - 15);

        standingHitBox.setWidth(mWidth);
        // A strip 10 units high whose top matches the block's top edge.
        standingHitBox.setPosition(x,  y + mHeight - 10);

    }

    @Override
    public void update(float delta, float vel) {

        // Moves first and then places both boxes, so the boxes match the drawn position for this
        // frame.
        x -= vel * delta;

        hitBox.setPosition(x, y);
        standingHitBox.setPosition(x, y + mHeight - 10);
    }

    public Rectangle getStandingHitBox() {
        return standingHitBox;
    }
}
