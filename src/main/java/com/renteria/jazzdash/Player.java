/*
 * Runs the player character: each update reads Controls for jump, swing, duck and wind, applies
 * gravity, lands on the floor or on a floor block's top, sizes the hit box for standing or
 * sliding, and picks the sprite that draw shows. Sounds play only while the "sfx" preference is
 * on. A collision method or shot() kills the player once; after that, input is ignored while the
 * body drifts and falls in its death pose. update has to run before draw each frame.
 */
package com.renteria.jazzdash;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

public class Player {

    final Main game;

    private Controls controls;
    private TextureAtlas atlas;
    private TextureRegion mSprite, jumpSprite, slideSprite, windSprite;
    private TextureRegion shotSprite, lowSprite, middleSprite, highSprite;

    private Animation<TextureRegion> runAnim, swingAnim;

    private Sound jump, slide, trumpets1, trumpets2;
    /**
     * One volume is shared by all four sounds, both when playing and as the level pause stops.
     */
    final float soundVolume = 0.2f;

    /**
     * A jump starting at 900 against gravity of 2500 rises for 0.36 seconds and peaks
     * 900²/(2·2500) = 162 units above where it started.
     */
    final float jumpVel = 900, gravity = 2500;
    final int standHeight = 120, slideHeight = 50;

    private float x, y, yVel, deathXVel, swingTimer;
    private boolean standing, sliding, swinging, dead;
    private Rectangle hitBox, feet;


    public Player(final Main gam, Controls ctrl, TextureAtlas atl) {
        game = gam;
        controls = ctrl;
        atlas = atl;

        //the runner keeps its place on the stage while the world scrolls past
        x = 100;
        y = game.floor;
        yVel = 0;
        deathXVel = 0;
        swingTimer = 0;

        standing = true;
        sliding = false;
        swinging = false;
        dead = false;

        // The box starts 32 units right of x and is 64 wide; its height drops from 120 to 50 while
        // sliding.
        hitBox = new Rectangle(x + 32, y, 64, standHeight);
        feet = new Rectangle();

        runAnim = new Animation<TextureRegion>(.1f, atlas.findRegions("run"), Animation.PlayMode.LOOP);
        swingAnim = new Animation<TextureRegion>(.05f, atlas.findRegions("swing"), Animation.PlayMode.NORMAL);
        jumpSprite = atlas.findRegion("jump");
        slideSprite = atlas.findRegion("slide");
        windSprite = atlas.findRegion("wind");
        shotSprite = atlas.findRegion("shotDeath");
        lowSprite = atlas.findRegion("lowDeath");
        middleSprite = atlas.findRegion("middleDeath");
        highSprite = atlas.findRegion("highDeath");

        mSprite = runAnim.getKeyFrame(0);

        jump = game.manager.get("jump.mp3", Sound.class);
        slide = game.manager.get("slideSFX.mp3", Sound.class);
        trumpets1 = game.manager.get("trumpets1.mp3", Sound.class);
        trumpets2 = game.manager.get("trumpets2.mp3", Sound.class);
    }

    public void update(float delta, float realScore, float mVel, Array<FloorBlock> floorBlocks) {
        float oldY = y;

        if(dead) {
            //the death motion slows down to a rest
            x += deathXVel * delta;
            // The drift shrinks by a factor of (1 − 2·delta) each frame; at 60 fps that is about
            // 3.3% per frame.
            deathXVel -= deathXVel * delta * 2;
        } else {
            if(standing && controls.isJump()) {
                standing = false;
                yVel = jumpVel;
                if(game.getPrefs().getBoolean("sfx", true))
                {
                    jump.play(soundVolume);
                }
            }

            if(controls.isSwing()) {
                swinging = true;
                swingTimer = 0;
                if(game.getPrefs().getBoolean("sfx", true))
                {
                    if(MathUtils.randomBoolean())
                        trumpets1.play(soundVolume);
                    else
                        trumpets2.play(soundVolume);
                }
            }
        }

        // Gravity still applies after death, so the yKick given by die makes the body arc before
        // it settles on the floor.
        yVel -= gravity * delta;
        y += yVel * delta;

        // standing is cleared each frame and set again only by touching the floor or a block top,
        // so walking off a block starts a fall.
        standing = false;
        if(y <= game.floor) {
            y = game.floor;
            yVel = 0;
            standing = true;
        }

        //coming down on the top of a floor block lands on it
        if(!dead && yVel <= 0) {
            // feet covers everything from the new y up to oldY, the distance fallen this frame, so
            // a fast fall cannot pass through a thin block top; for example, falling at 600 with
            // delta 1/60 sweeps 10 units.
            feet.set(x + 32, y, 64, oldY - y);
            for(FloorBlock fb : floorBlocks) {
                Rectangle top = fb.getStandingHitBox();
                if(feet.overlaps(top)) {
                    // If several block tops overlap, the last one in the array decides the landing
                    // height.
                    y = top.y + top.height;
                    yVel = 0;
                    standing = true;
                }
            }
        }

        boolean wasSliding = sliding;
        // Sliding needs standing ground, and the slide sound plays only on the frame the slide
        // begins.
        sliding = !dead && standing && controls.isDuck();
        if(sliding && !wasSliding && game.getPrefs().getBoolean("sfx", true))
        {
            slide.play(soundVolume);
        }

        hitBox.set(x + 32, y, 64, sliding ? slideHeight : standHeight);

        // Swing frames last .05 s each; the swing ends once its NORMAL animation has played
        // through.
        if(swinging) {
            swingTimer += delta;
            if(swingAnim.isAnimationFinished(swingTimer))
                swinging = false;
        }

        if(dead) {
            return;
        } else if(swinging) {
            mSprite = swingAnim.getKeyFrame(swingTimer);
        } else if(controls.isWind()) {
            mSprite = windSprite;
        } else if(sliding) {
            mSprite = slideSprite;
        } else if(!standing) {
            mSprite = jumpSprite;
        } else {
            // Run frames are indexed by realScore instead of elapsed time, so the run cycle speeds
            // up as the score grows faster.
            mSprite = runAnim.getKeyFrame(realScore);
        }
    }

    public void draw() {
        game.batch.draw(mSprite, x, y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Rectangle getHitBox() {
        return hitBox;
    }

    //knocked back and down by the gunshot
    public void shot() {
        die(shotSprite, -400, 300);
    }

    //tripped forward over a low block
    public void collideLow() {
        die(lowSprite, 150, 200);
    }

    //stopped by a tall block, sliding down its front
    public void collideMiddle() {
        die(middleSprite, -150, 0);
    }

    //struck down by a ceiling lamp
    public void collideHigh() {
        die(highSprite, -50, -400);
    }

    private void die(TextureRegion pose, float xVel, float yKick) {
        // Only the first hit sets the death motion; later hits just replace the pose.
        if(!dead) {
            dead = true;
            swinging = false;
            sliding = false;
            deathXVel = xVel;
            yVel = yKick;
        }
        mSprite = pose;
    }

    public void pause()
    {
        jump.stop();
        slide.stop();
        trumpets1.stop();
        trumpets2.stop();
    }
}
