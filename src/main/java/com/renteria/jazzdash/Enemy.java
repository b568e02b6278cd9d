/*
 * Runs a single enemy that walks in from the right, shoots once it nears the left edge, and can be
 * knocked away. spawn puts it in play only when it is not already in play, update advances its
 * animation, movement and sounds each frame, and draw paints the current frame. Callers read
 * isSendShakeUp, which is true for one frame after a shot or a crash, and call hit to switch the
 * enemy onto its knocked-away path.
 */
package com.renteria.jazzdash;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class Enemy {

    final Main game;

    private TextureAtlas atlas;
    private TextureRegion mSprite;


    /**
     * currentAnim only tracks which animation is active; each animation has its own timer, which
     * advances only while that animation is playing.
     */
    private Animation<TextureRegion> idleAnim, hitAnim, shootAnim, currentAnim;

    private Sound crash, drumRoll, gunShot;
    final float soundVolume = 0.2f;

    private float x, y;
    private int mWidth, mHeight;
    private float shootAnimTimer, idleAnimTimer, hitAnimTimer;

    private boolean inGame, hit, crashPlayed, sendShakeUp, shot;
    private Rectangle hitBox;


    public Enemy(final Main gam, TextureAtlas atl) {
        game = gam;
        atlas = atl;

        x = -200;
        y = -200;

        hitBox = new Rectangle(x, y, 200, 128);

        idleAnimTimer = 0;
        hitAnimTimer = 0;
        shootAnimTimer = 0;
        inGame = false;
        hit = false;
        sendShakeUp = false;

        // Idle loops at 0.1 s per frame; the hit and shoot animations play once and then hold
        // their last frame.
        idleAnim = new Animation<TextureRegion>(.1f, atlas.findRegions("staticEnemy"), Animation.PlayMode.LOOP);
        hitAnim = new Animation<TextureRegion>(.02f, atlas.findRegions("enemy"), Animation.PlayMode.NORMAL);
        shootAnim = new Animation<TextureRegion>(.1f, atlas.findRegions("shoot"), Animation.PlayMode.NORMAL);
        currentAnim = idleAnim;

        mSprite = currentAnim.getKeyFrame(0);

        crash = game.manager.get("crash.mp3", Sound.class);
        drumRoll = game.manager.get("drumRoll.wav", Sound.class);
        gunShot = game.manager.get("gunShot.mp3", Sound.class);

        crashPlayed = false;
    }

    /**
     * Ignored while inGame is true, so a second call cannot reset an enemy that is already on
     * screen.
     */
    public void spawn() {
        if(!inGame) {
            y = game.floor;

            x = 1000;
            currentAnim = idleAnim;
            hit = false;
            inGame = true;

            hitAnimTimer = 0;
            idleAnimTimer = 0;
            shootAnimTimer = 0;
            crashPlayed = false;
            sendShakeUp = false;

            if (game.getPrefs().getBoolean("sfx", true)) {
                // The drum roll loops until the enemy shoots, is hit, the player dies or pause
                // runs.
                drumRoll.loop(0.1f);
            }
            shot = false;
        }
    }

    public void update(float delta, float mVel, boolean playerDead) {
        // The box is placed before this frame's move and offset 64 units left of the sprite.
        hitBox.setPosition(x - 64, y);

        if(playerDead)
        {
            drumRoll.stop();
        }

        if(inGame) {
            if(!hit) {
                // Shooting starts only once x passes below 40 with the player alive; if the player
                // is already dead, the enemy stays idle and keeps walking.
                if(x < 40 && !playerDead) {
                    drumRoll.stop();
                    currentAnim = shootAnim;

                    shootAnimTimer += delta;
                    mSprite = currentAnim.getKeyFrame(shootAnimTimer);

                    // The shot flag makes the shot happen once, so the gunshot sound and the shake
                    // are sent only on the first shooting frame.
                    if(!shot)
                    {
                        sendShakeUp = true;
                        shot = true;
                        if(game.getPrefs().getBoolean("sfx", true))
                        {
                            gunShot.play(soundVolume);
                        }
                    }
                    else
                    {
                        sendShakeUp = false;
                    }
                } else {
                    currentAnim = idleAnim;

                    idleAnimTimer += delta;
                    mSprite = currentAnim.getKeyFrame(idleAnimTimer);
                }
                // Moves left at full scroll speed in both the idle and the shooting states.
                x -= mVel * delta;

            } else {
                currentAnim = hitAnim;

                drumRoll.stop();

                hitAnimTimer += delta;
                mSprite = currentAnim.getKeyFrame(hitAnimTimer);

                // With 0.02 s frames the hit animation ends quickly; until it does, the enemy
                // flies up and to the right at 800 and 3000 units per second.
                if (currentAnim.isAnimationFinished(hitAnimTimer)) {

                    // After the animation ends, the enemy drifts left at 80 percent of scroll
                    // speed until it passes -100.
                    x -= mVel * delta * .8f;

                    if (!crashPlayed) {
                        if(game.getPrefs().getBoolean("sfx", true))
                        {
                            crash.play(0.3f);
                        }
                        crashPlayed = true;
                        sendShakeUp = true;
                    } else {
                        sendShakeUp = false;
                    }

                } else {
                    y += 800 * delta;
                    x += 3000 * delta;
                }
            }
        }

        // Leaving past x = -100 frees the enemy for the next spawn; this check runs even when the
        // enemy is not in game.
        if(x < -100) {
            inGame = false;
        }
    }

    public void draw() {
        game.batch.draw(mSprite, x, y);
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void hit() {
        hit = true;
    }

    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public boolean isInGame() {
        return inGame;
    }

    public boolean isHit() {
        return hit;
    }

    public Rectangle getHitBox() {
        return hitBox;
    }

    public boolean isSendShakeUp() {
        return sendShakeUp;
    }

    public void pause()
    {
        crash.stop();
        drumRoll.stop();
        gunShot.stop();
    }
}
