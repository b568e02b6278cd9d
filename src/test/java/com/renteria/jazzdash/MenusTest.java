/*
 * Drives the real game through its menus with GameHarness: asset loading, SPACE and door touches
 * on the main menu, the options checkboxes and their saved values, the tutorial's rule for a held
 * key, pausing and resuming, and ad requests. Tests that open two harnesses on the same
 * preferences directory, one after the other, check that values written by the first game are read
 * back by the second.
 */
package com.renteria.jazzdash;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenusTest {
    /**
     * JUnit gives each test a new empty directory, so every test starts with no saved settings or
     * high score.
     */
    @TempDir Path prefs;

    @Test
    void startLoadsEveryAssetAndOpensTheMainMenu() throws Exception {
        try (GameHarness h = new GameHarness(prefs)) {
            h.waitForScreen(MainMenu.class);
            assertTrue(h.on(() -> h.game.manager.isFinished()));
            // The loaded-asset count is checked against a floor rather than an exact number, so
            // adding assets does not break the test.
            assertTrue(h.on(() -> h.game.manager.getLoadedAssets()) >= 27);
        }
    }

    @Test
    void mainMenuStartsPlayWithSpaceOrTheRightDoorAndOptionsWithTheLeftDoor() throws Exception {
        try (GameHarness h = new GameHarness(prefs)) {
            h.waitForScreen(MainMenu.class);
            // With the tutorial not yet seen, SPACE on the main menu leads to the tutorial first.
            h.tap(Keys.SPACE);
            h.waitForScreen(TutorialScreen.class);

            // Once the tutorial is marked seen, the same SPACE goes straight to a run.
            h.skipTutorial();
            h.backToMainMenu();
            h.tap(Keys.SPACE);
            h.waitForScreen(GameScreen.class);

            h.backToMainMenu();
            // The right door at world point (675, 165) starts a run; the left door at (145, 165)
            // opens the options, shown by PauseScreen.
            h.tap(675, 165);
            h.waitForScreen(GameScreen.class);

            h.backToMainMenu();
            h.tap(145, 165);
            h.waitForScreen(PauseScreen.class);

            // SPACE in the frame that lets go of the right door starts one run, not two
            h.backToMainMenu();
            h.touch(675, 165);
            h.frames(3);
            // The touch is let go and SPACE pressed inside one game-thread action, so the menu
            // sees both changes in the same frame.
            h.on(() -> { h.press(Keys.SPACE); h.untouch(); return null; });
            h.waitForScreen(GameScreen.class);
            h.frames(3);
        }
    }

    @Test
    void optionsFlipEachPreferenceForGoodResetTheHighScoreAndPlay() throws Exception {
        String[] names = {"sfx", "music", "lightsOn", "showButtons"};
        try (GameHarness h = new GameHarness(prefs)) {
            h.waitForScreen(MainMenu.class);
            h.tap(145, 165);
            h.waitForScreen(PauseScreen.class);
            h.frames(60); // the camera comes down to the checkboxes
            for (int i = 0; i < names.length; i++) {
                // The four checkboxes sit 64 world units apart from y 368 down: 368, 304, 240 and
                // 176, one for each name in order.
                h.tap(132, 368 - 64 * i);
            }
            // The default of true makes a value that was never saved fail too, so each must be
            // stored as false.
            for (String name : names) assertFalse(h.on(() -> h.game.getPrefs().getBoolean(name, true)), name);
        }
        // A second game on the same directory has to read the four false values written by the
        // first.
        try (GameHarness h = new GameHarness(prefs)) {
            h.waitForScreen(MainMenu.class);
            // Counts managed shader programs while the main menu is open, to compare once the
            // tutorial shows.
            int shadersWithTheMenu = h.on(ShaderProgram::getNumManagedShaderPrograms);
            for (String name : names) assertFalse(h.on(() -> h.game.getPrefs().getBoolean(name, true)), name);
            h.on(() -> {
                // A nonzero high score and a seen tutorial, so the reset can be seen to undo both.
                h.game.getPrefs().putInteger("highScore", 500);
                h.game.getPrefs().putBoolean("showTutorial", false);
                return null;
            });
            h.tap(145, 165);
            h.waitForScreen(PauseScreen.class);
            h.frames(60);
            // The reset box at (132, 112) sets the high score to 0 and makes the tutorial show
            // again.
            h.tap(132, 112);
            assertEquals(0, h.on(() -> h.game.getPrefs().getInteger("highScore")));
            assertTrue(h.on(() -> h.game.getPrefs().getBoolean("showTutorial")));
            // The play button at (668, 112) now leads to the tutorial because the reset turned it
            // back on.
            h.tap(668, 112);
            h.waitForScreen(TutorialScreen.class);
            // the tutorial has no lights, and both menus let theirs go (box2dlights keeps two shaders of each)
            assertTrue(h.on(ShaderProgram::getNumManagedShaderPrograms) < shadersWithTheMenu, "the menus' lights are let go");
        }
    }

    @Test
    void tutorialLeavesOnAFreshSpaceAndIsSkippedAfterwards() throws Exception {
        try (GameHarness h = new GameHarness(prefs)) {
            h.waitForScreen(MainMenu.class);
            // SPACE goes down on the menu and is still held when the tutorial opens; letting it go
            // there must not start the game, since the tutorial counts a release only after it has
            // seen SPACE up once.
            h.press(Keys.SPACE);
            h.waitForScreen(TutorialScreen.class);
            h.frames(5);
            h.release(Keys.SPACE);
            h.frames(5);
            assertInstanceOf(TutorialScreen.class, h.on(() -> h.game.getScreen()), "the SPACE held from the menu");
            h.tap(Keys.SPACE);
            h.waitForScreen(GameScreen.class);
            assertFalse(h.on(() -> h.game.getPrefs().getBoolean("showTutorial", true)));
        }
        // A new game on the same directory skips the tutorial, because starting a run from it
        // saved showTutorial as false.
        try (GameHarness h = new GameHarness(prefs)) {
            h.waitForScreen(MainMenu.class);
            h.tap(Keys.SPACE);
            h.waitForScreen(GameScreen.class);
        }
    }

    @Test
    void escapePausesTheRunAndPResumesTheSameRun() throws Exception {
        try (GameHarness h = new GameHarness(prefs)) {
            h.waitForScreen(MainMenu.class);
            h.skipTutorial();
            h.tap(Keys.SPACE);
            h.waitForScreen(GameScreen.class);
            GameScreen run = (GameScreen) h.on(() -> h.game.getScreen());
            h.frames(30);
            h.tap(Keys.ESCAPE);
            h.waitForScreen(PauseScreen.class);
            // The score is read from the paused run's private field, twice, 30 frames apart; it
            // must not change.
            float score = h.on(() -> GameHarness.<Float>field(run, "mScore"));
            h.frames(30);
            assertEquals(score, (float) h.on(() -> GameHarness.<Float>field(run, "mScore")), "the paused run stands still");
            h.tap(Keys.P);
            // P must bring back the very same GameScreen object, not a new run.
            h.waitFor("the same run", 5, () -> h.game.getScreen() == run);
            h.waitFor("the resume", 5, () -> !GameHarness.<Boolean>field(run, "paused"));
            h.waitFor("the run going on", 5, () -> GameHarness.<Float>field(run, "mScore") > score);
        }
    }

    @Test
    void adsShowDuringARunAndHideElsewhere() throws Exception {
        List<Boolean> requests = new CopyOnWriteArrayList<>();
        // requests::add serves as the ad handler, recording each show or hide request in order.
        try (GameHarness h = new GameHarness(prefs, requests::add)) {
            h.waitForScreen(MainMenu.class);
            // The main menu asks for ads to be hidden once; the run adds a show and the pause a
            // hide.
            assertEquals(List.of(false), requests);
            h.skipTutorial();
            h.tap(Keys.SPACE);
            h.waitForScreen(GameScreen.class);
            assertEquals(List.of(false, true), requests);
            h.tap(Keys.ESCAPE);
            h.waitForScreen(PauseScreen.class);
            assertEquals(List.of(false, true, false), requests);
            h.tap(Keys.P);
            h.waitForScreen(GameScreen.class);
            // After resuming only the latest request is checked, which must be a show.
            assertEquals(true, requests.get(requests.size() - 1));
        }
    }
}
