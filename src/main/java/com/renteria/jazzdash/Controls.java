/*
 * Turns the keyboard and up to five touch points into per-frame flags for jump, duck, wind, swing
 * and pause. update must be called once per frame before the getters are read. It clears the
 * flags, maps each touch through the HUD viewport onto fixed button boxes, and derives swing from
 * the previous frame's wind state. disableControls freezes this work until enableControls is
 * called.
 */
package com.renteria.jazzdash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;

public class Controls
{
    private boolean jump, duck, wind, swing, previousWind, haveDied, touchingPaused;

    /**
     * Holds one slot per pointer index from 0 to 4; an untouched slot holds -1,-1, which lies
     * outside every button box.
     */
    private Array<Vector3> touches;

    /**
     * The boxes are in HUD viewport units: jump sits above duck on the left edge, swing is at the
     * bottom right and pause is at the top right.
     */
    private Rectangle jumpBox = new Rectangle(0, 128, 128, 128), duckBox = new Rectangle(0, 0, 128, 128),
        swingBox = new Rectangle(672, 0, 128, 128), pauseBox = new Rectangle(750, 450, 50, 50);

    private float windTimer;

    private Viewport viewport;

    private Vector3 tempTouch;
    private Vector2 tempTouch2;

    public Controls(Viewport hudViewport)  {

        viewport = hudViewport;

        tempTouch = new Vector3();
        tempTouch2 = new Vector2();

        jump = false;
        duck = false;
        wind = false;
        previousWind = false;
        haveDied = false;

        touches = new Array<Vector3>();

        for(int i = 0; i < 5; i++)
            touches.add(new Vector3(-1, -1, 0));

        windTimer = 0;
    }

    public void update(float delta)  {
        jump = false;
        duck = false;
        wind = false;

        touchingPaused = false;

        // While controls are disabled, jump, duck, wind and touchingPaused stay false, and swing
        // and previousWind keep their last values.
        if(!haveDied)
        {
            for(int c = 0; c < 5; c++)
            {
                if(Gdx.input.isTouched(c))
                {
                    tempTouch.set(Gdx.input.getX(c), Gdx.input.getY(c), 0);
                    // Converts screen pixels, whose y axis points down, into HUD coordinates so
                    // they can be tested against the boxes.
                    viewport.unproject(tempTouch);
                    touches.get(c).set(tempTouch);
                }
                else
                {
                    touches.get(c).set(-1, -1, 0);
                }
            }

            if(Gdx.input.isKeyPressed(Input.Keys.SPACE))
            {
                wind = true;
            }

            // Holding the wind key on the keyboard blocks W and S.
            if(!wind) {
                if (Gdx.input.isKeyPressed(Input.Keys.W)) {
                    jump = true;
                }

                if (Gdx.input.isKeyPressed(Input.Keys.S)) {
                    duck = true;
                }
            }

            for(Vector3 touch : touches)
            {
                tempTouch2.set(touch.x, touch.y);


                if(pauseBox.contains(tempTouch2))
                {
                    //pause
                    touchingPaused = true;
                }

                if (swingBox.contains(tempTouch2)) {
                    //wind
                    wind = true;
                }

                // Once wind is set, this touch and later ones cannot set jump or duck, but a touch
                // earlier in the array may already have set them.
                if (!wind) {
                    if (jumpBox.contains(tempTouch2)) {
                        jump = true;
                    }

                    if (duckBox.contains(tempTouch2)) {
                        duck = true;
                    }
                }
            }

            // Swing is true only on the frame wind is released, meaning wind was true last frame
            // and is false now.
            if(!wind && previousWind) {
                swing = true;
            } else {
                swing = false;
            }

            previousWind = wind;
        }
    }

    public boolean isJump() {return jump;}

    public boolean isDuck() {return duck;}

    public boolean isWind() {return wind;}

    public boolean isSwing()  {
        return swing;
    }

    public boolean isTouchingPaused() {
        return touchingPaused;
    }

    public void disableControls() {
        haveDied = true;
    }

    public void enableControls() {
        haveDied = false;
    }
}
