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
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Ticket booth menu. Lifting a touch from the right door starts the game, lifting it from the left
 * door opens options, and holding space starts the game.
 */
public class MainMenu extends MenuScreen {
	//fields
	final float light1Time = 1.5f;
	final float light2Time = 2.2f;
	/**
	 * Each frame a cone light covers 1/200 of the gap to its goal, per frame rather than per
	 * second. Going from 90 toward 135, the first step is 0.225 degrees.
	 */
	final float coneLerp = 200f;
	private TextureRegion main;
	private TextureRegion openLeft;
	private TextureRegion openRight;
	private TextureRegion currentTexture;
	private Music music;
	private Sound cash;
	private Sound doorKnob;
	
	private boolean holdingPlay;
	private boolean holdingPlayLastFrame;
	
	private boolean holdingOption;
	private boolean holdingOptionLastFrame;
	
	//doors to press to either play or go to options
	private Rectangle playBox;
	private Rectangle optionBox;
	
	private Vector3 touch;
	private Vector2 touch2D;
	
	private World world;
	private RayHandler rayHandler;
	private DirectionalLight topLight;
	
	private float currentDirection;
	private float goalAngle;
	private float currentDirection2;
	private float goalAngle2;
	private ConeLight coneLight;
	private ConeLight coneLight2;
	
	//used to swing the cone lights
	private float lightTimer;
	private float lightTimer2;
	
	//constructor
	public MainMenu(Main game){
		super(game);
		main = menuAtlas.findRegion("ticketBooth");
		openLeft = menuAtlas.findRegion("openDoorOptions");
		openRight = menuAtlas.findRegion("openDoor");
		currentTexture = main;
		music = game.manager.get("mainMenuWalla.ogg", Music.class); 
		music.setLooping(true);
		music.setVolume(0.2f);
		
		cash = game.manager.get("cashRegister.mp3", Sound.class); 
		doorKnob = game.manager.get("doorKnob.mp3", Sound.class); 
		
		//initialize the fields
		holdingPlay = false;
		holdingPlayLastFrame = false;
		holdingOption = false;
		holdingOptionLastFrame = false;
		playBox = new Rectangle(600,0,150,330);
		optionBox = new Rectangle(70,0,150,330);
		// (-1,-1) means "no touch". It lies outside both door boxes, which begin at x=70 and
		// x=600.
		touch = new Vector3(-1,-1,0);
		touch2D = new Vector2(-1,-1);
		world = new World(new Vector2(0,0), false);
		rayHandler = new RayHandler(world);
		topLight = new DirectionalLight(rayHandler, 1000, new Color(0,0,0,1), 90);
		
		currentDirection = 90;
		goalAngle = 0;
		currentDirection2 = 90;
		goalAngle2 = 0;
		// Both cones start below the bottom corners of the screen and point straight up (90
		// degrees).
		coneLight = new ConeLight(rayHandler,1000,Color.PINK,600,900,-100,currentDirection, 10);
		coneLight2 = new ConeLight(rayHandler,1000,Color.RED,600,-100,-100,currentDirection, 10);
		
		lightTimer = 0;
		lightTimer2 = 0;
	}
	
	@Override
	public void render(float delta) {
		// These flags are rebuilt every frame, so a release shows up as true last frame and false
		// this frame. A touch sliding off a door counts the same as lifting it.
		holdingPlay = false;
		holdingOption = false;
		currentTexture = main;
		
		viewport.apply();
		camera.update();
		game.batch.setProjectionMatrix(camera.combined);
		
		//update the touch unless the mouse isn't down
		if(Gdx.input.isTouched()){
			touch.set(Gdx.input.getX(), Gdx.input.getY(), 0);
			viewport.unproject(touch);
			touch2D.set(touch.x,touch.y);
		} else {
			touch2D.set(-1, -1);
		}
		
		//check if the mouse is intersecting with the main or options menu
		if(playBox.contains(touch2D)){
			holdingPlay=true;
			currentTexture=openRight;
		}
		// The boxes cover x 70-220 and 600-750 and never overlap, so at most one door is open.
		if(optionBox.contains(touch2D)){
			holdingOption=true;
			currentTexture=openLeft;
		}
		
		//timers for randomizing where the light shines
		lightTimer += delta;
		lightTimer2 += delta;
		
		//if either of the lights have updated for long enough,
		//give them a new random direction (between 110/20 and 160/70)
		if (lightTimer >= light1Time){
			lightTimer=0;
			// The integer bounds are inclusive, so the goal is a whole angle from 110 to 160.
			goalAngle = MathUtils.random(110,160);
		}
		if (lightTimer2 >= light2Time){
			lightTimer2=0;
			goalAngle2 = MathUtils.random(20,70);
		}
		
		//lerp the actual position of the light towards the target position
		currentDirection += (goalAngle - currentDirection)/coneLerp;
		coneLight.setDirection(currentDirection);
		
		currentDirection2 += (goalAngle2 - currentDirection2)/coneLerp;
		coneLight2.setDirection(currentDirection2);
		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		game.batch.begin();
		game.batch.draw(currentTexture, 0, 0);
		game.batch.end();
		
		//if the lights are on, display them
		if(game.getPrefs().getBoolean("lightsOn", true)){
			rayHandler.setCombinedMatrix(camera);
			rayHandler.updateAndRender();
		}
			
		//starts game if space is pressed
		if (Gdx.input.isKeyPressed(Keys.SPACE))
			startGame();
		
		//if the mouse was pressed but isn't anymore, then start the indicated menu
		//(only one of them per frame, as starting one disposes this menu)
		else if(holdingPlayLastFrame && !holdingPlay)
			startGame();
		else if(holdingOptionLastFrame && !holdingOption)
			startOption();
		
		// This must run after the start checks, or the release edge would never be seen.
		holdingPlayLastFrame=holdingPlay;
		holdingOptionLastFrame=holdingOption;
	}
	
	//starts the game screen
	private void startGame(){
		if(game.getPrefs().getBoolean("sfx", true))
			cash.play(0.3f);
		// Only this screen's lights and world are freed. The music and sounds come from the asset
		// manager and are not released here.
		dispose();
		//start the tutorial if its an uncleared high score;
		//otherwise, just skip it
		if(game.getPrefs().getBoolean("showTutorial",false))
			game.setScreen(new TutorialScreen(game));
		else
			game.setScreen(new GameScreen(game));
	}
	
	private void startOption(){
		if(game.getPrefs().getBoolean("sfx", true))
			doorKnob.play(0.3f);
		dispose();
		game.setScreen(new PauseScreen(game));
	}
	
	@Override
	public void show(){
		//restart music if it hasn't yet
		if (!music.isPlaying() && game.getPrefs().getBoolean("music", true))
			music.play();
	}
	
	@Override
	public void hide(){
		// Stopping here lets show() start the music again when this screen returns.
		music.stop();
	}
	
	@Override
	public void pause(){
		music.stop();
	}
	
	@Override
	public void dispose(){
		// The RayHandler and its lights are released before the world they cast into.
		rayHandler.dispose();
		world.dispose();
	}
}
