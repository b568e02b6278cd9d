/*
 * Plays runs of the real game through GameHarness and checks their rules: a score that grows with
 * time, jumping and sliding, running along a floor block, dying by crash or by shot while the best
 * score is kept, restarting with SPACE, and knocking out the gunman with a swing. Runs are made
 * repeatable by seeding MathUtils.random on the game thread as soon as the run appears, so the
 * named seeds pick the first obstacle. Run state is read from private fields of GameScreen through
 * GameHarness.field, from inside game-thread actions.
 */
package com.renteria.jazzdash;

import static com.renteria.jazzdash.GameHarness.field;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RunTest {
    @TempDir Path prefs;

    // seeds for MathUtils.random, taken when a run starts: what spawns first
    static final long TALL_BLOCK_FIRST = 3, LOW_BLOCK_FIRST = 9, GUNMAN_FIRST = 1;

    /** SPACE on the main menu, then the run once its opening curtains are undrawn. */
    private static GameScreen startRun(GameHarness h, long seed) {
        h.skipTutorial();
        h.waitForScreen(MainMenu.class);
        h.tap(Keys.SPACE);
        h.waitForScreen(GameScreen.class);
        // The seed is set on the game thread, in the same action that fetches the new run.
        GameScreen run = (GameScreen) h.on(() -> { MathUtils.random.setSeed(seed); return h.game.getScreen(); });
        // Input is not sent until the opening curtains are undrawn, as read from the run's
        // startCurtainsDrawn field.
        h.waitFor("the curtains", 10, () -> field(run, "startCurtainsDrawn"));
        return run;
    }

    /**
     * The top of the hit box, which drops while sliding and comes back on standing.
     */
    private static float top(Player p) {
        return p.getHitBox().y + p.getHitBox().height;
    }

    @Test
    void aRunJumpsSlidesAndScores() throws Exception {
        try (GameHarness h = new GameHarness(prefs)) {
            GameScreen run = startRun(h, TALL_BLOCK_FIRST);
            Player p = h.on(() -> field(run, "mPlayer"));
            float score = h.on(() -> field(run, "mScore"));
            // Renders the run by hand with fixed frame lengths: the gain of a 1/30 s frame must be
            // twice that of a 1/60 s frame within a tenth, so a gain of 1.0 needs 1.9 to 2.1.
            h.on(() -> {
                // the score grows with time, not with frames: a frame twice as long adds twice as much
                float start = field(run, "mScore");
                run.render(1 / 60f);
                float shortFrame = GameHarness.<Float>field(run, "mScore") - start;
                run.render(1 / 30f);
                float longFrame = GameHarness.<Float>field(run, "mScore") - start - shortFrame;
                assertEquals(2 * shortFrame, longFrame, shortFrame / 10);
                return null;
            });
            float standingTop = h.on(() -> top(p));
            h.press(Keys.W);
            h.waitFor("the jump", 2, () -> p.getY() > 200);
            h.release(Keys.W);
            // A player y of 150 is standing on the floor.
            h.waitFor("the landing", 2, () -> p.getY() == 150);
            h.press(Keys.S);
            h.waitFor("the slide", 2, () -> top(p) < standingTop);
            h.release(Keys.S);
            // Exact equality: the hit box must return to its full standing height.
            h.waitFor("standing up", 2, () -> top(p) == standingTop);
            assertTrue(h.on(() -> GameHarness.<Float>field(run, "mScore")) > score);
            assertFalse(h.on(() -> GameHarness.<Boolean>field(run, "haveDied")));
        }
    }

    @Test
    void aRunnerThatJumpsOntoAFloorBlockRunsAlongItsTopThenDropsToTheFloor() throws Exception {
        try (GameHarness h = new GameHarness(prefs)) {
            h.waitForScreen(MainMenu.class);
            h.press(Keys.W);
            // W is held only in frame 0, so the player makes a single jump.
            h.on(() -> {
                // one frame after another as GameScreen joins them, at 60 frames a second
                TextureAtlas atlas = h.game.manager.get("packed/jazzDashTex.atlas", TextureAtlas.class);
                Controls controls = new Controls(new FitViewport(800, 500));
                Player p = new Player(h.game, controls, atlas);
                FloorBlock block = new FloorBlock(h.game, atlas, 330);
                while (block.getmHeight() < 80) block.init();
                Array<FloorBlock> blocks = new Array<>();
                blocks.add(block);
                float dt = 1 / 60f;
                for (int i = 0; i < 90; i++) {
                    if (i == 1) h.release(Keys.W);
                    controls.update(dt);
                    // The player gets the time so far, i times dt, and both it and the block get
                    // the same 300.
                    p.update(dt, i * dt, 300, blocks);
                    block.update(dt, 300);
                    assertFalse(block.getHitBox().overlaps(p.getHitBox()), "ran into the block at frame " + i);
                    // By frame 45, three quarters of a second in, the player stands on the block's
                    // top: y is 150 plus the block height, 230 for an 80-tall block.
                    if (i == 45) assertEquals(150 + block.getmHeight(), p.getY(), "on the block's top");
                }
                assertEquals(150, p.getY(), "back on the floor");
                return null;
            });
        }
    }

    @Test
    void runningIntoABlockEndsTheRunKeepsTheBestScoreAndSpaceRestarts() throws Exception {
        try (GameHarness h = new GameHarness(prefs)) {
            // A saved best of 1, so any real score beats it and must replace it.
            h.on(() -> { h.game.getPrefs().putInteger("highScore", 1); return null; });
            GameScreen run = startRun(h, TALL_BLOCK_FIRST);
            h.waitFor("the crash", 15, () -> field(run, "haveDied"));
            assertTrue(h.on(() -> GameHarness.<Boolean>field(run, "collideMiddle")));
            int finalScore = h.on(() -> field(run, "finalScore"));
            assertTrue(finalScore > 1);
            assertEquals(finalScore, h.on(() -> h.game.getPrefs().getInteger("highScore")));

            h.waitFor("the closing curtains", 10, () -> field(run, "readyToRestart"));
            h.tap(Keys.SPACE);
            h.waitFor("a fresh run", 5, () -> h.game.getScreen() instanceof GameScreen && h.game.getScreen() != run);
            GameScreen second = (GameScreen) h.on(() -> {
                // A best of 1000000 the second run cannot reach, so its lower score must leave it
                // unchanged.
                h.game.getPrefs().putInteger("highScore", 1000000);
                // This seed makes the second run die against a low block, set as collideLow.
                MathUtils.random.setSeed(LOW_BLOCK_FIRST);
                return h.game.getScreen();
            });
            h.waitFor("the second crash", 15, () -> field(second, "haveDied"));
            assertTrue(h.on(() -> GameHarness.<Boolean>field(second, "collideLow")));
            assertEquals(1000000, h.on(() -> h.game.getPrefs().getInteger("highScore")));
        }
    }

    @Test
    void aSwingInReachKnocksTheGunmanOutAndAGunmanLeftAloneShoots() throws Exception {
        try (GameHarness h = new GameHarness(prefs)) {
            GameScreen run = startRun(h, GUNMAN_FIRST);
            Enemy gunman = h.on(() -> field(run, "mEnemy"));
            h.waitFor("the gunman", 10, () -> gunman.isInGame() && gunman.getX() < 400);
            // SPACE is held to wind up while the gunman comes in below x 400, and let go once he
            // is below x 200 to swing.
            h.press(Keys.SPACE);
            h.waitFor("the gunman in reach", 10, () -> gunman.getX() < 200);
            h.release(Keys.SPACE);
            h.waitFor("the hit", 2, gunman::isHit);
            assertFalse(h.on(() -> GameHarness.<Boolean>field(run, "haveDied")));

            h.backToMainMenu();
            // The second run uses the same seed but sends no input, so the gunman gets to shoot.
            GameScreen second = startRun(h, GUNMAN_FIRST);
            h.waitFor("the shot", 15, () -> field(second, "haveDied"));
            assertTrue(h.on(() -> GameHarness.<Boolean>field(second, "shot")));
        }
    }
}
