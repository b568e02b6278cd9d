/*
 * Runs one play session of a side-scrolling stage game. Each unpaused frame, render turns real
 * delta into slowed game time, grows score and speed, and applies score-driven events in
 * gameSequence. It then moves and recycles pooled floor and ceiling blocks and an enemy, spawns
 * new ones, checks collisions and swings, and draws the backdrop, the lit scene and the HUD. A
 * death goes through startDeath and then updateDeath each frame until the curtains are drawn and
 * space or a touch replaces this screen with a fresh GameScreen. Pausing hands this instance to
 * PauseScreen, and show or resume run a one-second redraw countdown before resumeGame restarts the
 * sounds.
 */
package com.renteria.jazzdash;

import box2dLight.ConeLight;
import box2dLight.DirectionalLight;
import box2dLight.PointLight;
import box2dLight.RayHandler;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

/**
 * Holds the gameplay objects, lights and sounds for a single run; restarting builds a new
 * GameScreen rather than resetting fields, so the constructor is where a run's starting values
 * come from.
 */
public class GameScreen extends MenuScreen {

    /********************* Variables *********************/

    private final float spawnTimeLimit = 0.6f;
    /**
     * The spawn interval starts at 1.0 s and shrinks toward spawnTimeLimit, losing spawnTimeDelta
     * times the frame delta at each spawn tick.
     */
    private final float spawnTimeDelta = 0.2f;

    /**
     * Cap for mVel; gameSequence raises it to 1000 and then 1200 as the score passes 4000 and
     * 5000.
     */
    private float velLimit = 850;
    /**
     * Speed gained per slowed game second while mVel is under velLimit; at 8 per second, going
     * from 300 to 850 takes about 69 game seconds.
     */
    final float velDelta = 8;

    /**
     * Divisor for the per-frame easing of cone light distance and direction: each frame closes one
     * tenth of the remaining gap.
     */
    final float coneLerp = 10;
    /**
     * slowdown eases toward maxSlowDown by a fiftieth of the gap per frame while wind is held, and
     * back toward 1 by a fifth of the gap when released, so entering slow motion is gradual and
     * leaving it is quick.
     */
    final float maxSlowDown = 5;
    final float slowDownLerp = 50;
    final float slowDownLerp2 = 5;
    /**
     * Game seconds between a swing press and the hit test against the enemy.
     */
    final float timeOfSwingHit = 0.09f;

    final float crowdVolume = 0.15f;
    /**
     * Volume the looping crowd cheer fades toward once the score passes cheeringScore.
     */
    final float cheerTargetVol = 0.09f;

    /**
     * Score thresholds, checked against mScore in gameSequence on every frame.
     */
    final int changeBGScore = 3000;
    final int clappingScore = 1000;
    final int cheeringScore = 2000;

    //textures
    private TextureAtlas gameAtlas;

    private Controls controls;

    private TextureRegion foreGroundTop;
    private TextureRegion foreGroundBottom;
    private TextureRegion foreGroundLCurtain;
    private TextureRegion foreGroundRCurtain;

    private TextureRegion bgCurtains;

    private TextureRegion jumpButton;
    private TextureRegion slideButton;
    private TextureRegion swingButton;
    private TextureRegion pauseButton;

    //parallax layers
    private MiddleGround middleGround;
    private BackGround backGround;

    //Box2d
    private World world;
    private RayHandler rayHandler;

    private PointLight pointLight;

    private float currentDirection;
    private float currentDirection2;

    private ConeLight coneLight;
    private ConeLight coneLight2;

    private DirectionalLight topLight;

    private Vector2 playerReticle;

    //characters
    private Player mPlayer;
    private Enemy mEnemy;

    //curtains
    private DrawCurtains drawCurtains;
    private DrawCurtains deathCurtains;

    //obstacles
    private Array<FloorBlock> floorBlocks;
    private Array<FloorBlock> floorBlockPool;

    private Array<CeilingBlock> ceilingBlocks;
    private Array<CeilingBlock> ceilingBlockPool;

    //screen shake
    private int durationShake;
    /**
     * Shake state in milliseconds: elapsedShake counts up to durationShake while the offset decays
     * linearly from shakeIntensity to zero.
     */
    private int elapsedShake;
    private float shakeIntensity;

    //magic numbers
    private boolean endThisFrame;
    private boolean died;
    /**
     * Camera position captured at construction; each frame the camera is put back here before the
     * new shake offset, so offsets never build up.
     */
    private float baseX;
    private float baseY;
    /**
     * Time divisor: gameplay advances by delta / slowdown, so 1 is normal speed and 5
     * (maxSlowDown) runs gameplay at a fifth of real time.
     */
    private float slowdown;
    /**
     * Square root of slowdown, so the music slows less than gameplay: at slowdown 4 the sound
     * plays at pitch 0.5 while gameplay runs at a quarter speed.
     */
    private float musicSlowdown;
    private float realScore;
    /**
     * Displayed score, grown in proportion to speed; realScore just above it adds up slowed game
     * seconds and is passed to the player.
     */
    private float mScore;
    private float mVel;
    private float musicDelta;

    //spawning
    private float spawnTime;
    /**
     * Fires spawn ticks; after every tick its goal is set to the current spawnTime, so the
     * interval tightens over the run.
     */
    private Timer spawnTimer;
    /**
     * Game seconds since the current swing began; swinging stays true until timeOfSwingHit has
     * passed and the hit test runs.
     */
    private float swingTimer;
    private boolean swinging;

    //milestones
    private int previousFrameScore;
    /**
     * Count of whole thousands in the score this frame and last frame; a change between them
     * triggers a milestone.
     */
    private int currentFrameScore;

    private int milestoneScore;
    private Timer showMileStone;
    private boolean startShowingMileStone;
    /**
     * Game seconds since the last milestone; it is set to 10 after the delayed cheer so the cheer
     * cannot play twice.
     */
    private float cheerDelay;

    //game sequence
    private boolean cheerOnBGChange;

    //flags
    private boolean enemyGap;
    /**
     * Cleared at the start of every unpaused frame and set again by gameSequence or updateDeath
     * when spawning must stop for that frame.
     */
    private boolean stopSpawningEntities;
    private boolean shot;
    private boolean collideLow;
    private boolean collideMiddle;
    private boolean collideHigh;
    /**
     * Real seconds since death; they drive the slow-motion wind-down and the closing curtains.
     */
    private float deathTimer;

    //death stuff
    private boolean haveDied;
    private int finalScore;
    /**
     * Set two seconds after death; only then does space or a touch restart the run.
     */
    private boolean readyToRestart;
    private boolean startCurtainsDrawn;

    //pausing
    private boolean paused;
    private boolean resuming;
    /**
     * Seconds elapsed in the post-pause countdown; gameplay resumes once it reaches one second.
     */
    private float resumeTimer;

    //high score
    private boolean highScore;
    /**
     * Makes the beat-the-high-score sound play only once per run.
     */
    private boolean highScoreSoundPlayed;

    // sounds
    private Sound gameMusic;
    private Sound claps;
    private float lightsTimer;
    private boolean colourSwitch;
    private Sound cheer1;
    private Sound cheer2;
    private Sound cheer3;
    private Sound crowdBoo;
    private Sound hitBody;
    private Sound heartbeat;
    private Sound hitBlock;
    private boolean heartbeatPlaying;
    private Sound milestone;
    private Music crowdLongCheer;
    private Sound pauseSound;

    //sound IDs
    private long soundID1;
    /**
     * Handles returned by Sound.loop, needed to change the pitch, volume or pause state of those
     * particular looping instances.
     */
    private long soundID2;

    /********************* Methods *********************/

    public GameScreen(final Main game) {
        super(game);

        //textures
        gameAtlas = game.manager.get("packed/jazzDashTex.atlas", TextureAtlas.class);

        controls = new Controls(hudViewPort);

        foreGroundTop = gameAtlas.findRegion("foreground1");
        foreGroundBottom = gameAtlas.findRegion("foreground4");
        foreGroundLCurtain = gameAtlas.findRegion("foreground2");
        foreGroundRCurtain = gameAtlas.findRegion("foreground3");

        bgCurtains = gameAtlas.findRegion("zdrawCurtains");

        jumpButton = gameAtlas.findRegion("jumpButton");
        slideButton = gameAtlas.findRegion("slideButton");
        swingButton = gameAtlas.findRegion("swingButton");
        
        pauseButton = gameAtlas.findRegion("pauseButton");

        //parallax layers
        middleGround = new MiddleGround(game, gameAtlas, 1.15F, "middleground");
        backGround = new BackGround(game, gameAtlas);

        //box2d
        world = new World(new Vector2(0, 0), false);
        rayHandler = new RayHandler(world);

        pointLight = new PointLight(rayHandler, 1000, Color.WHITE, 1200, 400, 800);
        currentDirection = 45.0f;
        currentDirection2 = 150.0f;
        coneLight = new ConeLight(rayHandler, 1000, Color.WHITE, 0.0f, -150, -100, currentDirection, 10.0f);
        coneLight2 = new ConeLight(rayHandler, 1000, Color.WHITE, 0.0f, 900.0f, -100, currentDirection2, 10.0f);

        // A nearly opaque black top light darkens the stage so that mostly the cone and point
        // lights show it; controlLights later tints it.
        topLight = new DirectionalLight(rayHandler, 1000, new Color(0.0f, 0.0f, 0.0f, 0.95f), 90);

        playerReticle = new Vector2(0, 0);

        // characters
        mPlayer = new Player(game, controls, gameAtlas);
        mEnemy = new Enemy(game, gameAtlas);

        drawCurtains = new DrawCurtains(game, gameAtlas);
        // Second curtain set starts drawn at y 0 over the stage; it is undrawn once the score
        // passes 10 and drawn again after a death.
        deathCurtains = new DrawCurtains(game, gameAtlas);
        deathCurtains.setY(0);
        deathCurtains.drawCurtains();

        floorBlocks = new Array<FloorBlock>();
        floorBlockPool = new Array<FloorBlock>();

        ceilingBlocks = new Array<CeilingBlock>();
        ceilingBlockPool = new Array<CeilingBlock>();

        // magic numbers
        endThisFrame = false;
        died = false;
        baseX = camera.position.x;
        baseY = camera.position.y;
        slowdown = 1.0f;
        musicSlowdown = 1.0f;
        realScore = 0;
        mScore = 0;
        // Starting scroll speed; the score grows in proportion to it.
        mVel = 300;
        musicDelta = 0.0f;
        spawnTime = 1.0f;

        // spawning
        spawnTimer = new Timer(spawnTime);
        swingTimer = 0;
        swinging = false;

        previousFrameScore = 0;
        currentFrameScore = 0;
        // The milestone number shows until this timer, built with a 4-second goal, reports done.
        showMileStone = new Timer(4.0f);
        startShowingMileStone = false;
        cheerDelay = 0.0f;

        cheerOnBGChange = false;

        enemyGap = false;
        stopSpawningEntities = false;
        shot = false;
        collideLow = false;
        collideMiddle = false;
        collideHigh = false;
        deathTimer = 0.0f;

        haveDied = false;
        finalScore = 0;
        readyToRestart = false;
        startCurtainsDrawn = false;

        paused = false;
        resuming = false;
        resumeTimer = 0.0f;

        highScore = false;
        highScoreSoundPlayed = false;

        //sounds
        gameMusic = game.manager.get("everybody.wav", Sound.class);

        claps = game.manager.get("claps.ogg", Sound.class);
        lightsTimer = 73.0f / 1000.0f;
        colourSwitch = false;

        cheer1 = game.manager.get("cheer1.mp3", Sound.class);
        cheer2 = game.manager.get("cheer2.mp3", Sound.class);
        cheer3 = game.manager.get("cheer3.mp3", Sound.class);
        crowdBoo = game.manager.get("crowdBoo.mp3", Sound.class);

        hitBody = game.manager.get("hitBody.mp3", Sound.class);
        heartbeat = game.manager.get("heartbeat.mp3", Sound.class);
        hitBlock = game.manager.get("hitBlock.mp3", Sound.class);

        heartbeatPlaying = false;

        milestone = game.manager.get("milestone.mp3", Sound.class);

        crowdLongCheer = game.manager.get("crowdLongCheer.ogg", Music.class);
        // Set up as a silent loop here; gameSequence starts it past 2000 points and fades it in.
        crowdLongCheer.setLooping(true);
        crowdLongCheer.setVolume(0);

        pauseSound = game.manager.get("pauseSound.mp3", Sound.class);

        //method calls
        // controls stay disabled until the opening curtains are undrawn
        controls.disableControls();

        // Game music starts audible while the claps loop silently from the start, so gameSequence
        // only has to raise the claps' volume at 1000 points.
        soundID1 = gameMusic.loop(0.7f, 1.0f, 0.50f);
        soundID2 = claps.loop(0.0f, 1.0f, 0.50f);

        if (mScore > cheeringScore){
            crowdLongCheer.play();
        }
    }

    /**
     * Runs one frame in one of three modes: the one-second post-pause countdown that only redraws,
     * normal play, or nothing at all while paused.
     */
    @Override
    public void render(float delta) {
        if (resuming){
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            // The scene is redrawn with real delta so the frozen frame stays visible during the
            // countdown.
            drawScene(delta);

            if (resumeTimer >= 1.0f){
                resuming = false;
                resumeGame();
            }
            else{
                resumeTimer += delta;
            }
        }
        else if (!paused){
            viewport.apply();

            controls.update(delta);

            stopSpawningEntities = false;

            // Example: at slowdown 4, musicSlowdown is 2, the pitch set below becomes 0.5, and f
            // is a quarter of delta.
            musicSlowdown = (float) Math.pow(slowdown, 0.5);
            musicDelta = delta / musicSlowdown;

            // f is slowed game time; the gameplay updates below take f, not delta.
            float f = delta / slowdown;

            // Score and game clock stop at death so the final score and the display freeze. At
            // mVel 300 and 60 fps unslowed, f is 1/60 and the score gains 0.3 per frame, 18 per
            // second.
            if (!haveDied){
                realScore += f;
                //the score grows with time, at the pace it had at 60 frames a second
                mScore += mVel * 60 * f / 1000.0f;
            }

            // Integer division gives the count of thousands, e.g. 2345 gives 2; when it differs
            // from last frame's count, a milestone fires.
            currentFrameScore = ((int) (mScore)) / 1000;

            if (currentFrameScore != previousFrameScore && !haveDied){
                milestoneCelebration();
            }

            previousFrameScore = currentFrameScore;

            // The cheer follows a milestone after 1.7 game seconds; jumping cheerDelay to 10 moves
            // it out of the window, so the cheer fires once per milestone.
            if (startShowingMileStone){
                cheerDelay += f;
                if (cheerDelay >= 1.7 && cheerDelay < 10){
                    cheer();
                    cheerDelay = 10.0f;
                }
            }

            gameSequence(f);

            controlLights();

            gameMusic.setPitch(soundID1, 1.0f / musicSlowdown);
            claps.setPitch(soundID2, 1.0f / musicSlowdown);

            // The heartbeat starts once on entering slow motion; after death the release branch is
            // skipped, leaving slowdown to updateDeath.
            if (controls.isWind()){
                slowdown += (maxSlowDown - slowdown) / slowDownLerp;
                if (!heartbeatPlaying) {
                    if (game.getPrefs().getBoolean("sfx", true)){
                        heartbeat.play();
                    }
                    heartbeatPlaying = true;
                }
            }
            else if (!haveDied){
                slowdown += (1.0f - slowdown) / slowDownLerp2;
                heartbeat.stop();
                heartbeatPlaying = false;
            }
            // Can overshoot velLimit by at most one frame's gain.
            if (mVel < velLimit){
                mVel += velDelta * f;
            }

            Gdx.gl.glClearColor(0.1f, 0.1f, 0.1f, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            // set back to base coords before applying this frame's shake
            camera.position.x = baseX;
            camera.position.y = baseY;

            // Shake is applied after the camera is put back at its base, so only this frame's
            // offset is used.
            updateShake(f);

            game.batch.setProjectionMatrix(camera.combined);

            camera.update();

            // Order matters: world objects move first, then new ones spawn at x 1000, then
            // collisions are tested against the moved positions.
            update(f);

            spawn(f);

            if (!haveDied){
                detectCollisions();
            }

            // An enemy that crosses x 40 without being hit kills the player, with the shot cause.
            if (mEnemy.isInGame() && !mEnemy.isHit() && mEnemy.getX() < 40 && !haveDied) {
                shot = true;
                startDeath();
            }

            // A swing press starts a delayed hit; the test below uses the reticle, which update
            // places at the player's position plus (64, 64).
            if (controls.isSwing()){
                swinging = true;
            }
            if (swinging){
                swingTimer += f;
                if (swingTimer >= timeOfSwingHit){
                    // A hit gives a heavy shake of 80 for 200 ms, the hit sound and a cheer; a
                    // miss gives only a light shake of 20.
                    if (mEnemy.getHitBox().contains(playerReticle)){
                        shakeScreen(80, 200);
                        mEnemy.hit();
                        if (game.getPrefs().getBoolean("sfx", true)){
                            hitBody.play();
                        }
                        cheer();
                    }
                    else{
                        shakeScreen(20, 200);
                    }
                    swinging = false;
                    swingTimer = 0;
                }
            }

            if (mEnemy.isSendShakeUp()){
                shakeScreen(100, 200);
            }

            drawScene(f);

            // Restart input is ignored until readyToRestart is set, two seconds after death.
            if (readyToRestart && (Gdx.input.isKeyPressed(Input.Keys.SPACE) || Gdx.input.isTouched())) {
                endThisFrame = true;
            }

            // The music preference is applied every frame after gameSequence, so turning music off
            // silences the claps and long cheer that gameSequence may have raised this frame.
            if (game.getPrefs().getBoolean("music", true)){
                gameMusic.setVolume(soundID1, 0.3f);
            }
            else{
                gameMusic.setVolume(soundID1, 0.0f);
                claps.setVolume(soundID2, 0.0f);
                crowdLongCheer.setVolume(0);
            }

            if (Gdx.input.isKeyPressed(Input.Keys.ESCAPE) || controls.isTouchingPaused()){
                pauseGame();
            }

            // restart with a fresh GameScreen at the end of the frame
            if (endThisFrame) {
                // Looping sounds are stopped here because the new screen starts its own loops from
                // the same shared Sound assets.
                gameMusic.stop();
                claps.stop();
                crowdLongCheer.stop();
                heartbeat.stop();
                // dispose releases only this screen's lights and world; the sounds and atlas stay
                // loaded in game.manager.
                dispose();
                game.setScreen(new GameScreen(game));
            }
        }
    }

    /**
     * Applies score-driven events each frame; every threshold is rechecked on each call, so most
     * branches repeat every frame once their condition holds.
     */
    private void gameSequence(float delta){
        // Keeps the first 20 points free of obstacles, while the opening curtains are undrawn once
        // the score passes 10.
        if (mScore < 20){
            stopSpawningEntities = true;
        }
        if (mScore > 10 && !startCurtainsDrawn){
            deathCurtains.undrawCurtains();
            controls.enableControls();
            startCurtainsDrawn = true;
        }
        if (!haveDied){
            // Cone reach eases toward 700 by a tenth of the gap each frame; after death,
            // updateDeath shrinks it instead.
            coneLight.setDistance(coneLight.getDistance() + (700 - coneLight.getDistance()) / coneLerp);
            coneLight2.setDistance(coneLight2.getDistance() + (700 - coneLight2.getDistance()) / coneLerp);
        }

        if (mScore > changeBGScore){
            backGround.setUseNextBG(true);
        }

        if (mScore > clappingScore && game.getPrefs().getBoolean("music", true)){
            claps.setVolume(soundID2, 0.08f);
        }

        if (mScore > cheeringScore && !crowdLongCheer.isPlaying()){
            crowdLongCheer.play();
        }

        // Cheer volume rises by half the remaining gap to 0.09 per game second, and the fade stops
        // once the volume is past about 0.06.
        if (crowdLongCheer.isPlaying() && crowdLongCheer.getVolume() < 0.060000002f && game.getPrefs().getBoolean("music", true)){
            crowdLongCheer.setVolume(crowdLongCheer.getVolume() + ((cheerTargetVol - crowdLongCheer.getVolume()) * delta / 2));
        }

        // Around the background change at 3000: spawning stops from 2900, the stage curtains are
        // drawn from 2950, and from 3050 they are undrawn again to show the new background.
        if (mScore > 2900 && mScore < 3050){
            stopSpawningEntities = true;

            if (mScore > 2950){
                drawCurtains.drawCurtains();
            }
        } else if (mScore >= 3050){
            drawCurtains.undrawCurtains();
        }

        // One cheer once the curtains reopen, guarded by cheerOnBGChange.
        if (mScore > 3060 && !cheerOnBGChange){
            cheer();
            cheerOnBGChange = true;
        }

        // A score of exactly 5000 matches neither branch and keeps the previous limit.
        if (mScore > 4000 && mScore < 5000){
            velLimit = 1000;
        }
        if (mScore > 5000){
            velLimit = 1200;
        }
    }

    /**
     * Draws in three passes: the stage backdrop in HUD coordinates, the world and its lighting in
     * game coordinates, then buttons and text in HUD coordinates above the lights.
     */
    private void drawScene(float delta){
        //draw curtains background
        hudViewPort.apply();
        game.batch.begin();
        game.batch.draw(bgCurtains, 0, 0);
        game.batch.end();

        //draw main scene and apply lighting
        viewport.apply();
        game.batch.begin();
        draw();
        game.batch.end();
        // Lights render after the batch ends, so they shade everything drawn so far but not the
        // HUD drawn next.
        if (game.getPrefs().getBoolean("lightsOn", true)){
            rayHandler.setCombinedMatrix(camera);
            rayHandler.updateAndRender();
        }

        //draw HUD i.e. any buttons and text
        hudViewPort.apply();
        game.batch.begin();
        // On-screen buttons show only on Android while the player is alive; each one is hidden
        // while its control is held.
        if (game.getPrefs().getBoolean("showButtons", true) && !haveDied && Gdx.app.getType() == Application.ApplicationType.Android){
            if (!controls.isWind()){
                game.batch.draw(swingButton, 672, 0);
            }
            if (!controls.isJump()){
                game.batch.draw(jumpButton, 0, 128);
            }
            if (!controls.isDuck()){
                game.batch.draw(slideButton, 0, 0);
            }
        }

        if (!haveDied){
            font.draw(game.batch, "Current Score: " + Integer.toString(((int) mScore)), 42, 490);
            // Shows the live score as the high score once it beats the stored one.
            font.draw(game.batch, ("High Score: " + Integer.toString(Math.max(((int) mScore), game.getPrefs().getInteger("highScore")))), 42, 470);
            game.batch.draw(pauseButton, 759, 459);
        }
        else{
            if (highScore){
                font.draw(game.batch, ("New High Score!: " + Integer.toString(((int) mScore))), 42, 490);
            }
            else{
                font.draw(game.batch, "Final Score: " + Integer.toString(finalScore), 42, 490);
                font.draw(game.batch, ("High Score: " + Integer.toString(game.getPrefs().getInteger("highScore"))), 42, 470);
            }
        }
        if (startShowingMileStone){
            // delta here is f during play and real delta while resuming; a death hides the
            // milestone at once.
            if (showMileStone.update(delta) || haveDied){
                startShowingMileStone = false;
            }
            else{
                font.draw(game.batch, Integer.toString(milestoneScore), 360, 360);
            }
        }
        game.batch.end();
    }

    /**
     * Flashes the two cone lights in step with the slowed music and steers them toward the enemy
     * while it is an active threat, and toward the player otherwise.
     */
    private void controlLights(){
        // lightsTimer advances by musicDelta, so the flashing slows with the music and toggles
        // every half second of music time.
        lightsTimer += musicDelta;
        if (lightsTimer >= 0.5){
            lightsTimer -= 0.5;
            colourSwitch = !colourSwitch;
        }

        // An active, unhit enemy turns both cones red and leaves topLight at its last tint.
        if (mEnemy.isInGame() && !mEnemy.isHit()){
            coneLight.setColor(Color.RED);
            coneLight2.setColor(Color.RED);
        } else{
            if (colourSwitch){
                coneLight.setColor(Color.PINK);
                coneLight2.setColor(Color.WHITE);
                topLight.setColor(0.2f, 0.0f, 0.0f, 0.5f);
            }
            else{
                coneLight2.setColor(Color.PINK);
                coneLight.setColor(Color.WHITE);
                topLight.setColor(0.0f, 0.0f, 0.0f, 0.5f);
            }
        }


        if (mEnemy.isInGame() && !mEnemy.isHit()){
            // Aims from the cone origin at (-150, -100) to the point (x+64, y+32), so dx = x+214
            // and dy = y+132. Example: a target at x 200, y 100 gives atan(232/414), about 29
            // degrees, and the direction moves a tenth of the way there each frame.
            float enemyGoalAngle = (float) Math.toDegrees(Math.atan((mEnemy.getY() + 132) / (214 + mEnemy.getX())));
            currentDirection = currentDirection + (enemyGoalAngle - currentDirection) / coneLerp;
            coneLight.setDirection(currentDirection);

            // The right cone sits at (900, -100), so dx = x+64-900 is negative while the target is
            // left of it; atan then gives a negative angle, and adding 180 points the cone up and
            // to the left. For x 200, y 100: atan(232/-636) is about -20, giving 160 degrees.
            float enemyGoalAngle2 = 180 + (float) Math.toDegrees(Math.atan((mEnemy.getY() + 132) / (mEnemy.getX() + 64 - 900)));
            currentDirection2 = currentDirection2 + (enemyGoalAngle2 - currentDirection2) / coneLerp;
            coneLight2.setDirection(currentDirection2);
        }
        else {
            // Same aiming as above, applied to the player's position.
            float goalAngle = (float) Math.toDegrees(Math.atan((mPlayer.getY() + 132) / (214 + mPlayer.getX())));
            currentDirection = currentDirection + (goalAngle - currentDirection) / coneLerp;
            coneLight.setDirection(currentDirection);

            float goalAngle2 = 180 + (float) Math.toDegrees(Math.atan((mPlayer.getY() + 132) / (mPlayer.getX() + 64 - 900)));
            currentDirection2 = currentDirection2 + (goalAngle2 - currentDirection2) / coneLerp;
            coneLight2.setDirection(currentDirection2);
        }
    }

    /**
     * Freezes the score, stores a new high score in preferences and flushes it to storage at once,
     * then plays the boo and stops the heartbeat and claps.
     */
    private void startDeath(){
        controls.disableControls();
        haveDied = true;
        finalScore = ((int) mScore);

        // The comparison is strict, so equalling the stored high score does not count as a new
        // one.
        if (finalScore > game.getPrefs().getInteger("highScore", 0)){
            newHighScore();
            game.getPrefs().putInteger("highScore", finalScore);
            game.getPrefs().flush();
        }

        if (game.getPrefs().getBoolean("sfx", true)){
            crowdBoo.play(0.3f);
        }
        heartbeat.stop();
        claps.stop();
    }

    private void newHighScore(){
        if (game.getPrefs().getBoolean("sfx", true)){
            milestone.play(0.50f);
        }
        highScore = true;
    }

    private void updateDeath(float delta){
        if (haveDied){
            // delta here is already divided by slowdown, so multiplying back gives real seconds;
            // death timings stay the same however slow the game has become.
            float f = delta * slowdown;
            stopSpawningEntities = true;

            deathTimer += f;

            // Cones shrink by 10 per frame, since the easing in gameSequence is skipped after
            // death.
            coneLight.setDistance(coneLight.getDistance() - 10);
            coneLight2.setDistance(coneLight2.getDistance() - 10);

            if (game.getPrefs().getBoolean("music", true)){
                gameMusic.setVolume(soundID1, 0.3f);
            }

            if (deathTimer >= 1.0f){
                // After one second, slowdown creeps toward 5 by a two-hundredth of the gap per
                // frame, stretching out the wind-down.
                slowdown += (maxSlowDown - slowdown) / 200;
            }

            // From two seconds on, the curtains are drawn over the stage and restart input is
            // accepted.
            if (deathTimer >= 2.0f){
                deathCurtains.drawCurtains();
                readyToRestart = true;
            }

            // Plays one death animation per frame, picking by cause in the order shot, low, high,
            // middle.
            if (shot){
                mPlayer.shot();
            }
            else if (collideLow){
                mPlayer.collideLow();
            }
            else if (collideHigh){
                mPlayer.collideHigh();
            }
            else if (collideMiddle){
                mPlayer.collideMiddle();
            }
        }
    }

    private void milestoneCelebration(){
        if (game.getPrefs().getBoolean("sfx", true)){
            milestone.play(0.50f);
        }

        // Rounds down to the thousand, e.g. 2345 gives 2000.
        milestoneScore = ((int) mScore) / 1000 * 1000;

        startShowingMileStone = true;
        showMileStone.reset();
        cheerDelay = 0.0f;
    }

    /**
     * Advances every world object with slowed time and recycles blocks that have scrolled off
     * screen.
     */
    private void update(float delta){
        if (musicSlowdown < 0.95f){
            claps.setVolume(soundID2, 0.0f);
        }

        mPlayer.update(delta, realScore, mVel, floorBlocks);

        // The reticle is the point tested against the enemy hit box when a swing lands.
        playerReticle.set(mPlayer.getX() + 64, mPlayer.getY() + 64);

        boolean diedFromBlock;
        // Tells the enemy whether the death came from a block rather than a shot.
        if (collideHigh || collideMiddle || collideLow){
            diedFromBlock = true;
        } else{
            diedFromBlock = false;
        }
        mEnemy.update(delta, mVel, diedFromBlock);
        middleGround.update(delta, mVel);
        backGround.update(delta, mVel, mScore);
        drawCurtains.update(delta);
        // The curtains get slowdown * delta, which is real time, so they move at the same speed
        // during slow motion.
        deathCurtains.update(slowdown * delta);
        updateDeath(delta);

        // Plays once per run, when the live score first beats the stored high score; with sfx off
        // the flag stays false.
        if (game.getPrefs().getBoolean("sfx", true)){
            if (mScore > game.getPrefs().getInteger("highScore", 0)){
                if (!highScoreSoundPlayed){
                    milestone.play(0.50f);
                    highScoreSoundPlayed = true;
                }
            }
        }

        for (FloorBlock fb : floorBlocks){
            fb.update(delta, mVel);
        }

        for (CeilingBlock cb : ceilingBlocks){
            cb.update(delta, mVel);
        }

        // A block is fully off screen once x < -width; it moves to the pool for reuse by
        // newFloorBlock or newCeilingBlock instead of being discarded.
        for (Iterator<FloorBlock> iter = floorBlocks.iterator(); iter.hasNext();){
            FloorBlock tempFB = iter.next();
            if (tempFB.getX() < -tempFB.getmWidth()){
                floorBlockPool.add(tempFB);
                iter.remove();
            }
        }

        for (Iterator<CeilingBlock> iter = ceilingBlocks.iterator(); iter.hasNext();){
            CeilingBlock tempCB = iter.next();
            if (tempCB.getX() < -tempCB.getmWidth()){
                ceilingBlockPool.add(tempCB);
                iter.remove();
            }
        }
    }

    /**
     * Each tick spawns a floor block, a ceiling block or the enemy, chosen uniformly because
     * MathUtils.random(2) returns 0, 1 or 2.
     */
    private void spawn(float delta){
        if (spawnTimer.update(delta)){
            spawnTimer.reset();
            // After an enemy, or while spawning is stopped, the tick spawns nothing and clears
            // enemyGap, which leaves an empty tick behind each enemy.
            if (!enemyGap && !stopSpawningEntities){
                switch (MathUtils.random(2)){
                    case 0:
                        newFloorBlock();
                        break;
                    case 1:
                        newCeilingBlock();
                        break;
                    case 2:
                        mEnemy.spawn();
                        enemyGap = true;
                        break;
                    case 3:
                        break;
                    default:
                        newFloorBlock();
                        break;
                }
            }
            else{
                enemyGap = false;
            }

            // The interval shrinks by 0.2 times the frame delta per tick: at 60 fps that is about
            // 0.0033 s, so going from 1.0 to 0.6 takes about 120 ticks.
            if (spawnTime > spawnTimeLimit){
                spawnTime -= spawnTimeDelta * delta;
            }
            spawnTimer.setGoal(spawnTime);
        }
    }

    /**
     * Tests each active block against the player: a floor block under 80 tall is a low hit, a
     * taller one is a middle hit, and ceiling blocks are high hits.
     */
    private void detectCollisions(){
        for (Block fb : floorBlocks){
            if (fb.getHitBox().overlaps(mPlayer.getHitBox())){
                if (fb.getmHeight() < 80){
                    collideLow = true;
                    if (game.getPrefs().getBoolean("sfx", true)){
                        hitBlock.play(0.7f);
                    }
                    startDeath();
                }
                else{
                    collideMiddle = true;
                    if (game.getPrefs().getBoolean("sfx", true)){
                        hitBlock.play(0.7f);
                    }
                    startDeath();
                }
                // Only floor hits add a shake.
                shakeScreen(30, 50);
            }
        }

        for (Block cb : ceilingBlocks){
            if (cb.getHitBox().overlaps(mPlayer.getHitBox())){
                collideHigh = true;
                if (game.getPrefs().getBoolean("sfx", true)){
                    hitBlock.play(0.7f);
                }
                startDeath();
            }
        }
    }

    /**
     * Back-to-front order: backdrop, stage curtains, enemy, blocks, player, then the middle ground
     * at 350 and the foreground frame in front of the player, with the death curtains over
     * everything.
     */
    private void draw() {
        backGround.draw();

        drawCurtains.draw();

        mEnemy.draw();

        for (FloorBlock fb : floorBlocks){
            fb.draw();
        }

        for (CeilingBlock cb : ceilingBlocks){
            cb.draw();
        }

        mPlayer.draw();

        middleGround.draw(350);

        game.batch.draw(foreGroundBottom, 0, 0);
        game.batch.draw(foreGroundLCurtain, 0, 0);
        game.batch.draw(foreGroundRCurtain, 650, 0);
        game.batch.draw(foreGroundTop, 0, 400);

        deathCurtains.draw();
    }

    private void cheer(){
        if (game.getPrefs().getBoolean("sfx", true)){
            // MathUtils.random(0, 2) includes both ends, so each of the three cheers is equally
            // likely.
            switch (MathUtils.random(0, 2)){
                case 0:
                    cheer3.play(crowdVolume);
                    break;
                case 1:
                    cheer1.play(crowdVolume);
                    break;
                case 2:
                    cheer2.play(crowdVolume);
                    break;
                default:
                    cheer1.play(crowdVolume);
                    System.out.println("Error in Gamescreen#cheer");
                    break;
            }
        }
    }

    private void newFloorBlock(){
        // Reuses a pooled block when one is free, calling init and placing it at x 1000 to match a
        // newly built one.
        if (floorBlockPool.size == 0){
            floorBlocks.add(new FloorBlock(game, gameAtlas, 1000));
        }
        else{
            FloorBlock tempFB = floorBlockPool.pop();
            tempFB.init();
            tempFB.setX(1000);
            floorBlocks.add(tempFB);
        }
    }

    private void newCeilingBlock(){
        if (ceilingBlockPool.size == 0){
            ceilingBlocks.add(new CeilingBlock(game, gameAtlas, 1000));
        }
        else{
            CeilingBlock tempCB = ceilingBlockPool.pop();
            tempCB.init();
            tempCB.setX(1000);
            ceilingBlocks.add(tempCB);
        }
    }

    /**
     * Merges a request into the current shake: the stronger intensity wins and restarts the decay,
     * and the longer duration wins. Example: during a shake of 20, a request of 80 for 200 ms sets
     * the intensity to 80 and elapsed to 0.
     */
    private void shakeScreen(float shakeIntensity, int time){
        if (shakeIntensity > this.shakeIntensity){
            this.shakeIntensity = shakeIntensity;
            elapsedShake = 0;
        }
        if (time > durationShake){
            durationShake = time;
        }
    }

    private void updateShake(float delta){
        if (this.elapsedShake < this.durationShake){
            // Power decays linearly, e.g. an intensity of 80 over 200 ms is 40 at 100 ms; each
            // axis moves by up to half of it in either direction.
            float currentPower = shakeIntensity * (this.durationShake - this.elapsedShake) / this.durationShake;
            float deltaX = currentPower * MathUtils.random(-0.5f, 0.5f);
            float deltaY = currentPower * MathUtils.random(-0.5f, 0.5f);
            camera.translate(deltaX, deltaY);
            // The compound assignment narrows to int, so the fraction of a millisecond is dropped
            // each frame, e.g. 16.67 adds 16.
            this.elapsedShake += 1000 * delta; //elapsed time in milliseconds
        }
        else{
            shakeIntensity = 0.0f;
        }
    }

    /**
     * Called when this screen becomes current again, including on return from PauseScreen; if
     * paused, it starts the one-second countdown that render runs before resumeGame.
     */
    @Override
    public void show() {
        game.getMyRequestHandler().showAds(true);
        if (paused){
            resumeTimer = 0.0f;
            resuming = true;
        }
    }

    /**
     * App lifecycle resume; starts the same countdown as show.
     */
    @Override
    public void resume(){
        if (paused){
            resumeTimer = 0.0f;
            resuming = true;
        }
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
        hudViewPort.update(width, height);
    }

    @Override
    public void dispose() {
        rayHandler.dispose();
        world.dispose();
    }

    /**
     * Lifecycle pause: halts the sounds without switching screen; render then does nothing until
     * resume starts the countdown.
     */
    @Override
    public void pause(){
        paused = true;
        gameMusic.pause(soundID1);
        claps.pause(soundID2);
        crowdLongCheer.stop();
        cheer1.stop();
        cheer2.stop();
        cheer3.stop();
        crowdBoo.stop();
        hitBody.stop();
        heartbeat.stop();
        hitBlock.stop();
        milestone.stop();
        mPlayer.pause();
        mEnemy.pause();
    }

    @Override
    public void hide(){
        game.getMyRequestHandler().showAds(false);
    }

    //pause button within the game (Not same as android pause)
    private void pauseGame(){
        // Unlike pause, plays a sound and hands this instance to PauseScreen so the run can
        // continue later.
        paused = true;
        if (game.getPrefs().getBoolean("sfx", true)){
            pauseSound.play(0.3f);
        }
        gameMusic.pause(soundID1);
        claps.pause(soundID2);
        crowdLongCheer.stop();
        cheer1.stop();
        cheer2.stop();
        cheer3.stop();
        crowdBoo.stop();
        hitBody.stop();
        heartbeat.stop();
        hitBlock.stop();
        milestone.stop();
        mPlayer.pause();
        mEnemy.pause();
        game.setScreen(new PauseScreen(game, this));
    }

    private void resumeGame(){
        paused = false;
        gameMusic.resume(soundID1);
        claps.resume(soundID2);
        // The long cheer is restarted because pausing stopped it rather than pausing it.
        if (mScore > cheeringScore){
            crowdLongCheer.play();
        }
    }
}
