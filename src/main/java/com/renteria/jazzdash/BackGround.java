/*
 * Scrolls and draws one of two background sets behind the play area, chosen by a flag the caller
 * flips with setUseNextBG. update moves the offsets left each frame and draw tiles the regions
 * from those offsets on the shared batch, so update should run before draw.
 */
package com.renteria.jazzdash;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BackGround
{
    final  Main game;

    private TextureAtlas atlas;
    private TextureRegion backGround, backGround1, nBackGroundMiddle, nBackGroundBack;

    /**
     * x scrolls the first set; xMiddle and xBack scroll the layers of the second set, and update
     * keeps each within one tile period of zero.
     */
    private float x, xFront, xMiddle, xBack;
    private boolean useNextBG;

    public BackGround(final Main gam, TextureAtlas atl) {
        game = gam;

        atlas = atl;
        backGround = atlas.findRegion("zbg2");
        backGround1 = atlas.findRegion("zbg3");
        nBackGroundMiddle = atlas.findRegion("zpunk2");
        nBackGroundBack = atlas.findRegion("zpunk3");

        x = 0;
        xFront = 0;
        xMiddle = 0;
        xBack = 0;

        useNextBG = false;
    }

    public void update(float delta, float mVel, float mScore) {
        if(!useNextBG)
        {
            // Scrolls at 80 percent of the given velocity; with mVel 500 and delta 0.016, x drops
            // by 6.4 per frame.
            x -= delta * mVel * 0.8f;

            if(x < -1440)
            {
                // Adding the period instead of resetting to zero keeps the overshoot, so -1443
                // becomes -3 and the seam does not jump.
                x = 1440 + x;
            }
        }
        else
        {
            xFront -= delta * mVel * 0.8f;
            xMiddle -= delta * mVel * 0.8f;
            // The back layer moves at 0.6 against 0.8 for the middle layer, which gives a parallax
            // effect.
            xBack -= delta * mVel * 0.6f;

            if(xFront < -550)
            {
                xFront = 550 + xFront;
            }

            if(xMiddle < -400)
            {
                xMiddle = 400 + xMiddle;
            }

            if(xBack < -400)
            {
                xBack = 400 + xBack;
            }
        }
    }

    public void draw() {
        if(!useNextBG)
        {
            game.batch.draw(backGround, x, 80);
            game.batch.draw(backGround1, x+720, 80);
            // The regions are placed 720 apart, so the 1440 wrap covers two copies; the third copy
            // fills the screen while x sits near -1440.
            game.batch.draw(backGround, x+1440, 80);
        }
        else
        {
            game.batch.draw(nBackGroundBack, xBack, 120);
            game.batch.draw(nBackGroundBack, xBack + 400, 120);
            game.batch.draw(nBackGroundBack, xBack + 800, 120);

            game.batch.draw(nBackGroundMiddle, xMiddle, 100);
            game.batch.draw(nBackGroundMiddle, xMiddle + 400, 100);
            game.batch.draw(nBackGroundMiddle, xMiddle + 800, 100);
        }
    }

    public void setUseNextBG(boolean useNextBG) {
        this.useNextBG = useNextBG;
    }
}
