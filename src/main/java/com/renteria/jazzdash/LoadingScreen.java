package com.renteria.jazzdash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;

public class LoadingScreen extends ScreenAdapter {
	//fields
	final Main game;
	
	//constructor
	public LoadingScreen(final Main game){
		this.game = game;
	}
	
	@Override
	public void render(float delta) {
		//nothing is drawn: the font and atlases are still loading
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		//load what Main queued, then open the main menu
		if(game.manager.update())
			game.setScreen(new MainMenu(game));
	}
}
