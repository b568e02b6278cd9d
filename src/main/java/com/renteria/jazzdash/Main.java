/*
 * Root game object shared by every screen and object; it owns the sprite batch, the asset manager
 * and the preferences. create seeds default settings on the first run, queues every texture atlas,
 * sound, music track and the font for loading, hides ads, and hands control to a loading screen.
 * render passes each frame to the current screen, and dispose releases the screen, the batch and
 * the manager.
 */
package com.renteria.jazzdash;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;

public class Main extends Game
{
	private Preferences gamePrefs;

    public SpriteBatch batch;
    AssetManager manager;

    //bounds
    final int ceiling = 450, floor = 150;

    private IActivityRequestHandler myRequestHandler;

    public Main(IActivityRequestHandler handler) {
        myRequestHandler = handler;
    }

    /**
     * Opens the preferences store on the first call, so every later call returns the same object.
     */
    protected Preferences getPrefs()
	{
		if(gamePrefs == null)
		{
			gamePrefs = Gdx.app.getPreferences("com.renteria.jazzdash.settings");
		}

		return gamePrefs;
	}

    @Override
    public void create() {
		// A missing showTutorial key marks the first run; the defaults are written once and
		// flushed so they persist.
		if(!getPrefs().contains("showTutorial"))
		{
			// The getPrefs call in the condition above has already set gamePrefs, so it is
			// non-null here.
			gamePrefs.putBoolean("sfx", true);
			gamePrefs.putBoolean("music", true);
			gamePrefs.putBoolean("showButtons", true);
			gamePrefs.putBoolean("lightsOn", true);
			gamePrefs.putBoolean("tutorials", true);
			gamePrefs.putInteger("highScore", 0);
			gamePrefs.putBoolean("showTutorial", true);

			gamePrefs.flush();
		}

        manager = new AssetManager();
        // load only queues assets; they can be fetched only after the manager finishes loading, so
        // get calls such as Enemy's must come later.
        manager.load("packed/jazzDashTex.atlas", TextureAtlas.class);
        manager.load("packed/jazzDashMenu.atlas", TextureAtlas.class);

		manager.load("everybody.wav", Sound.class);
		manager.load("crowdBoo.mp3", Sound.class);
		manager.load("cheer1.mp3", Sound.class);
		manager.load("cheer2.mp3", Sound.class);
		manager.load("cheer3.mp3", Sound.class);
		manager.load("slideSFX.mp3", Sound.class);
		manager.load("trumpets1.mp3", Sound.class);
		manager.load("trumpets2.mp3", Sound.class);
		manager.load("hitBody.mp3", Sound.class);
		manager.load("heartbeat.mp3", Sound.class);
		manager.load("crash.mp3", Sound.class);
		manager.load("jump.mp3", Sound.class);
		manager.load("milestone.mp3", Sound.class);
		manager.load("claps.ogg", Sound.class);
		manager.load("crowdLongCheer.ogg", Music.class);
		manager.load("orchestra.ogg", Music.class);
		manager.load("mainMenuWalla.ogg", Music.class);
		manager.load("drumRoll.wav", Sound.class);
		manager.load("gunShot.mp3", Sound.class);
		manager.load("hitBlock.mp3", Sound.class);
		manager.load("cashRegister.mp3", Sound.class);
		manager.load("pauseSound.mp3", Sound.class);
		manager.load("resumeSound.wav", Sound.class);
		manager.load("doorKnob.mp3", Sound.class);

		FileHandleResolver resolver = new InternalFileHandleResolver();
		// The FreeType loaders must be registered before the .ttf file is queued as a BitmapFont,
		// because the manager picks a loader by asset type and file suffix.
		manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
		manager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));

		FreetypeFontLoader.FreeTypeFontLoaderParameter gameFont = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		gameFont.fontFileName = "PressStart2P.ttf";
		// The font is rasterised from the TTF file at size 20.
		gameFont.fontParameters.size = 20;

		manager.load("PressStart2P.ttf", BitmapFont.class, gameFont);

		myRequestHandler.showAds(false);

        batch = new SpriteBatch();
        batch.enableBlending();

        setScreen(new LoadingScreen(this));
    }

    @Override
    public void render() {
        super.render();
    }
    
    @Override
    public void dispose() {
        // Disposing the manager also disposes every asset it loaded, so no object may use its
        // sounds or atlases after this point.
        getScreen().dispose();
        batch.dispose();
        manager.dispose();
    }

	public IActivityRequestHandler getMyRequestHandler() {
		return myRequestHandler;
	}
}
