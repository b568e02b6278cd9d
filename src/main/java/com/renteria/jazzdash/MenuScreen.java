/*
 * Base for menu screens: builds a world camera and a separate HUD camera, each behind an 800 by
 * 500 FitViewport, and takes the font and menu atlas from the asset manager. Subclasses supply
 * render and draw through these fields; resize keeps both viewports in step and the other
 * lifecycle methods do nothing.
 */
package com.renteria.jazzdash;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public abstract class MenuScreen implements Screen {
	//fields
	//the world is 800 x 500, the HUD is laid out on the same size
	final Main game;
	protected OrthographicCamera camera;
	protected Viewport viewport;
	protected Viewport hudViewPort;
	protected BitmapFont font;
	protected TextureAtlas menuAtlas;
	
	//constructor
	public MenuScreen(final Main game){
		this.game = game;
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 800, 500);
		viewport = new FitViewport(800, 500, camera);
		OrthographicCamera hudCamera = new OrthographicCamera();
		hudCamera.setToOrtho(false, 800, 500);
		hudViewPort = new FitViewport(800, 500, hudCamera);
		// These files must already be loaded by the asset manager, which LoadingScreen waits for,
		// or get fails here.
		font = game.manager.get("PressStart2P.ttf", BitmapFont.class);
		menuAtlas = game.manager.get("packed/jazzDashMenu.atlas", TextureAtlas.class);
	}
	
	@Override
	public void resize(int width, int height){
		viewport.update(width, height);
		hudViewPort.update(width, height);
	}
	
	@Override
	public void show(){
	}
	
	@Override
	public void hide(){
	}
	
	@Override
	public void pause(){
	}
	
	@Override
	public void resume(){
	}
	
	@Override
	public void dispose(){
	}
}
