/*
 * Options and pause menu: each frame it eases the camera up to its target, aims a cone light at
 * the last touch, turns taps on four checkboxes into flipped boolean preferences, and leaves when
 * the play button is released or P is held. Both constructors share constructPause, and the
 * two-argument one marks a true pause, so leaving returns to the given screen instead of starting
 * a new run. Each preference change is flushed at once, and the lighting world is disposed just
 * before switching screens.
 */
package com.renteria.jazzdash;

import box2dLight.ConeLight;
import box2dLight.DirectionalLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.World;

public class PauseScreen extends MenuScreen {
	//fields
		private TextureRegion bgCurtains;
		private TextureRegion backGround;
		private TextureRegion checkButton;
		private TextureRegion checkedButton;
		private TextureRegion sfxButton;
		private TextureRegion musicButton;
		private TextureRegion lightsButton;
		private TextureRegion controlsButton;
		private TextureRegion resetButton;
		private TextureRegion playButton;
		
		/**
		 * touch keeps the last unprojected point after release, so the cone light stays aimed
		 * there; touch2D is reset to (-1,-1), which lies outside every box.
		 */
		private Vector3 touch;
		private Vector2 touch2D;
		/**
		 * Each frame the light closes 1/coneLerp of its angle gap, while the camera closes
		 * delta*cameraLerp of its gap to targetY.
		 */
		final float coneLerp = 10f;
		final float targetY = 250;
		final float cameraLerp = 10f;
		private World world;
		private RayHandler rayHandler;
		private ConeLight coneLight;
		private DirectionalLight topLight;
		private float currentDirection;
		
		private boolean holdingPlayLastFrame;
		
		private Music music;
		private Sound resumeSound;
		/**
		 * Set by the first checkbox toggled during a press and cleared only on release, so a held
		 * finger flips one box once and no other box toggles until it lifts.
		 */
		private boolean switchState;
		/**
		 * Once set, the end of render disposes this screen and changes screens.
		 */
		private boolean switchScreenThisFrame;
		
		private Rectangle sfxBox = new Rectangle(100,256+80,64,64);
		private Rectangle musicBox = new Rectangle(100,192+80,64,64);
		private Rectangle lightsBox = new Rectangle(100,128+80,64,64);
		private Rectangle controlsBox = new Rectangle(100,64+80,64,64);
		/**
		 * Each box shares its corner with the button drawn at the same spot in render.
		 */
		private Rectangle playBox = new Rectangle(636,80,64,64);
		
		private Rectangle reset = new Rectangle(100,80,64,64);
		
		/**
		 * Stays true for the one-argument constructor, where leaving starts a tutorial or game;
		 * otherwise resumeScreen is shown again.
		 */
		private boolean startNewGame = true;
		private MenuScreen resumeScreen;
	
	//constructor
	public PauseScreen(final Main game){
		super(game);
		constructPause();
	}
	//overloaded construction so you can tell it is a true pause
	public PauseScreen(final Main game, MenuScreen resumeScreen){
		super(game);
		// Cleared before constructPause so leaving returns to resumeScreen and plays the resume
		// sound.
		startNewGame = false;
		this.resumeScreen = resumeScreen;
		constructPause();
	}
	
	// contains the setup shared by both constructors
	private void constructPause(){
		//initialize the fields
		backGround = menuAtlas.findRegion("options2");
		bgCurtains = menuAtlas.findRegion("drawCurtains");
		checkButton = menuAtlas.findRegion("checkButton");
		checkedButton = menuAtlas.findRegion("checkedButton");
		playButton = menuAtlas.findRegion("playButton");
		// Starts unchecked; render shows it checked only while the reset box is held.
		resetButton = menuAtlas.findRegion("checkButton");
		
		// Each checkbox image mirrors its preference, shown checked when the key has never been
		// stored.
		if(game.getPrefs().getBoolean("sfx", true))
			sfxButton=checkedButton;
		else
			sfxButton=checkButton;
		
		if(game.getPrefs().getBoolean("music", true))
			musicButton=checkedButton;
		else
			musicButton=checkButton;
		
		if(game.getPrefs().getBoolean("lightsOn", true))
			lightsButton=checkedButton;
		else
			lightsButton=checkButton;
		
		if(game.getPrefs().getBoolean("showButtons", true))
			controlsButton=checkedButton;
		else
			controlsButton=checkButton;
		
		world = new World(new Vector2(0,0), false);
		rayHandler = new RayHandler(world);
		// The cone sits at (900,-100), below the right of the view, and 135 degrees points it up
		// and to the left.
		currentDirection = 135;
		coneLight = new ConeLight(rayHandler,1000,Color.WHITE,700,900,-100,currentDirection, 10);
		topLight = new DirectionalLight(rayHandler, 1000, new Color(0,0,0,0.8f), 90);
		
		touch = new Vector3(400,250,0);
		touch2D = new Vector2(-1,-1);
		// Starting at y=0 with targetY 250 makes the menu slide into place over the first frames.
		camera.position.y=0;
		switchState = false;
		switchScreenThisFrame = false;
		holdingPlayLastFrame = false;
		
		music = game.manager.get("orchestra.ogg", Music.class);
		music.setLooping(true);
		music.setVolume(0.2f);
		resumeSound = game.manager.get("resumeSound.wav", Sound.class);
	}
	
	@Override
	public void render(float delta) {
		viewport.apply();
		//lerp the position of the camera towards the current target
		camera.position.y += (targetY - camera.position.y)*delta*cameraLerp;
		camera.update();
		game.batch.setProjectionMatrix(camera.combined);
		
		//determine where the mouse is
		if(Gdx.input.isTouched()){
			touch.set(Gdx.input.getX(), Gdx.input.getY(), 0);
			viewport.unproject(touch);
			touch2D.set(touch.x,touch.y);
		} else {
			touch2D.set(-1, -1);
			// Releasing re-arms the checkboxes for the next press.
			switchState = false;
		}
		
		//point the cone light from its source at (900,-100) towards the last touch
		float goalAngle = 180 + (float)Math.toDegrees(Math.atan((touch.y+100)/(touch.x-900)));
		currentDirection += (goalAngle - currentDirection)/coneLerp;
		coneLight.setDirection(currentDirection);
		
		//if P is pressed, leave the pause screen
		if (Gdx.input.isKeyPressed(Keys.P)){
			switchScreenThisFrame = true;
		}
		
		// Each toggle reads the stored value, writes its opposite, swaps the image and flushes.
		if(sfxBox.contains(touch2D) && !switchState){
			switchState = true;
			if(game.getPrefs().getBoolean("sfx", true)){
				game.getPrefs().putBoolean("sfx", false);
				sfxButton=checkButton;
			} else {
				game.getPrefs().putBoolean("sfx", true);
				sfxButton=checkedButton;
			}	
			game.getPrefs().flush();
		}
		if(musicBox.contains(touch2D) && !switchState){
			switchState = true;
			if(game.getPrefs().getBoolean("music", true)){
				game.getPrefs().putBoolean("music", false);
				musicButton=checkButton;
				// Music stops or starts here at once rather than waiting for show.
				music.stop();
			} else {
				game.getPrefs().putBoolean("music", true);
				musicButton=checkedButton;
				if(!music.isPlaying())
					music.play();
			}	
			game.getPrefs().flush();
		}
		if(lightsBox.contains(touch2D) && !switchState){
			switchState = true;
			if(game.getPrefs().getBoolean("lightsOn", true)){
				game.getPrefs().putBoolean("lightsOn", false);
				lightsButton=checkButton;
			} else {
				game.getPrefs().putBoolean("lightsOn", true);
				lightsButton=checkedButton;
			}	
			game.getPrefs().flush();
		}
		if(controlsBox.contains(touch2D) && !switchState){
			switchState = true;
			if(game.getPrefs().getBoolean("showButtons", true)){
				game.getPrefs().putBoolean("showButtons", false);
				controlsButton=checkButton;
			} else {
				game.getPrefs().putBoolean("showButtons", true);
				controlsButton=checkedButton;
			}	
			game.getPrefs().flush();
		}
		// Play triggers on release: once a touch has been inside the box, the first frame with the
		// touch outside it, lifting included, sets the switch.
		if(playBox.contains(touch2D)){
			holdingPlayLastFrame = true;
		} else {
		if(holdingPlayLastFrame)
			switchScreenThisFrame = true;
		}
		
		// While held, every frame rewrites highScore to 0 and showTutorial to true and flushes, so
		// the next new run starts with the tutorial.
		if(reset.contains(touch2D)){
			resetButton=checkedButton;
			game.getPrefs().putInteger("highScore", 0);
			game.getPrefs().putBoolean("showTutorial",true);
			game.getPrefs().flush();
		} else{
			resetButton=checkButton;
		}
		
		////Begin drawing stuff////
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// The curtains are drawn with hudViewPort applied, and viewport is reapplied before the
		// options layer.
		hudViewPort.apply();
		game.batch.begin();
		//draw hanging drapes
		game.batch.draw(bgCurtains, 0, 0);
		game.batch.end();
		
		viewport.apply();
		game.batch.begin();
		//draw back ground and checkbox images
		game.batch.draw(backGround, 0, 0);
		game.batch.draw(sfxButton, 100, 256+80);
		// Labels start at the box's right edge, x 164, and 38 units above its bottom, as
		// 336+38=374 for SFX.
		font.draw(game.batch,"SFX",164,374);
		game.batch.draw(musicButton, 100, 192+80);
		font.draw(game.batch,"Music",164,310);
		game.batch.draw(lightsButton, 100, 128+80);
		font.draw(game.batch,"Lights",164,246);
		game.batch.draw(controlsButton, 100, 64+80);
		font.draw(game.batch,"Show Controls",164,182);
		game.batch.draw(resetButton, 100, 80);
		font.draw(game.batch,"Reset High Score",164,118);
		game.batch.draw(playButton, 636, 80);
		
		game.batch.end();
		
		// Lights render after the batch ends so they overlay the menu, and the preference is read
		// every frame so a toggle shows at once.
		if(game.getPrefs().getBoolean("lightsOn", true)){
			//lighting if it is toggled on
			rayHandler.setCombinedMatrix(camera);
			rayHandler.updateAndRender();
		}
		
		//if playing the game, play will start a new game (test it if there is a tutorial)
		//if not playing, play will return to the paused game
		if(switchScreenThisFrame){
			// The resume sound plays only when returning to a paused game with sfx on.
			if(game.getPrefs().getBoolean("sfx", true) && !startNewGame)
				resumeSound.play(0.3f);
			// The lighting world is released before switching, so this instance is not rendered
			// again.
			dispose();
			if(startNewGame){
				if(game.getPrefs().getBoolean("showTutorial",false))
					game.setScreen(new TutorialScreen(game));
				else
					game.setScreen(new GameScreen(game));
			} else {
				game.setScreen(resumeScreen);
			}
		}
	}
	
	@Override
	public void show(){
		// show and resume start the music only when the preference allows and it is not already
		// playing; hide and pause stop it.
		if (!music.isPlaying() && game.getPrefs().getBoolean("music", true))
			music.play();
	}
	
	@Override
	public void resume(){
		if(!music.isPlaying() && game.getPrefs().getBoolean("music", true))
			music.play();
	}
	
	@Override
	public void hide(){
		music.stop();
	}
	
	@Override
	public void pause(){
		music.stop();
	}
	
	@Override
	public void dispose(){
		rayHandler.dispose();
		world.dispose();
	}
}
