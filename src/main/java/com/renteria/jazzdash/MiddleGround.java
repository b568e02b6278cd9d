package com.renteria.jazzdash;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A horizontally scrolling strip, drawn twice 800 apart so its seam is never visible.
 */
public class MiddleGround {
	//fields
	// The ground texture is 800 wide
	final Main game;
	private TextureAtlas atlas;
	float slowDown;	//middle ground moves slower than the ground, slowdown is the fraction
	private TextureRegion middleGround;
	private float x;
	
	// constructor
	public MiddleGround(Main game,TextureAtlas atlas,float slowDown,String texture){
		this.game = game;
		this.atlas = atlas;
		this.slowDown = slowDown;
		this.middleGround = atlas.findRegion(texture);
		this.x = 0;
	}
	
	// updates the position of the ground
	public void update(float delta,float mVel){
		// The strip moves at a fraction of the ground speed. For example, mVel 300, slowDown 0.5
		// and delta 0.016 give 2.4 px.
		x -= delta * mVel * slowDown;
		if(x < -800){
			// Wrapping keeps the overshoot, so -805 becomes -5. This assumes one frame moves less
			// than 800.
			x = 800 + x;
		}
	}
	
	// draw the two background textures to make a tiled background
	public void draw(float height){
		game.batch.draw(middleGround, x, height);
		game.batch.draw(middleGround, x+800, height);
	}
};
