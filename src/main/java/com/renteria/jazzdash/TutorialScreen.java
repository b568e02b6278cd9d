package com.renteria.jazzdash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TutorialScreen extends MenuScreen {
	//fields
	private TextureRegion backGround;
	
	//a SPACE or touch still held from the last screen has to be let go first
	private boolean released;
	private boolean holdingLastFrame;
	
	//constructor
	public TutorialScreen(Main game){
		super(game);
		backGround = menuAtlas.findRegion("drawCurtains");
		released = false;
		holdingLastFrame = false;
	}
	
	@Override
	public void render(float delta) {
		boolean holding = Gdx.input.isKeyPressed(Keys.SPACE) || Gdx.input.isTouched();
		
		viewport.apply();
		camera.update();
		game.batch.setProjectionMatrix(camera.combined);
		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		game.batch.begin();
		game.batch.draw(backGround, 0, 0);
		font.draw(game.batch,"How to play",290,420);
		font.draw(game.batch,"W: jump",100,340);
		font.draw(game.batch,"S: slide",100,300);
		font.draw(game.batch,"Hold SPACE to wind up,",100,260);
		font.draw(game.batch,"let go to swing at the gunman",100,230);
		font.draw(game.batch,"ESC or top right: pause",100,190);
		font.draw(game.batch,"Press SPACE to start",200,100);
		game.batch.end();
		
		//start the game once SPACE or a touch is pressed and let go
		if(released && holdingLastFrame && !holding)
			startGame();
		
		if(!holding)
			released = true;
		holdingLastFrame = holding;
	}
	
	//the tutorial is skipped until the high score is reset
	private void startGame(){
		game.getPrefs().putBoolean("showTutorial", false);
		game.getPrefs().flush();
		dispose();
		game.setScreen(new GameScreen(game));
	}
}
