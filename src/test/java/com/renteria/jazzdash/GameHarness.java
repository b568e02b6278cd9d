/*
 * Starts the real game on its own thread in an LWJGL3 window and swaps in an input that reads keys
 * and a touch set from the test thread. Tests set that input through press, release, touch and
 * tap, then use on to run reads and checks on the game's thread between frames. waitFor and frames
 * are built on on, so each of their steps lets the game loop run. close asks the application to
 * exit on its own thread and reports any crash caught on the game thread.
 */
package com.renteria.jazzdash;

import static org.junit.jupiter.api.Assertions.fail;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** Runs the real game in an LWJGL3 window, as DesktopLauncher does, with scripted keys and touches. */
class GameHarness implements AutoCloseable {
    final Main game;
    /**
     * A concurrent set, because the test thread adds and removes keys while the game thread reads
     * them each frame.
     */
    private final Set<Integer> keys = ConcurrentHashMap.newKeySet();
    private volatile int touchX, touchY;
    private volatile boolean touched;
    private volatile Lwjgl3Application app;
    private volatile Throwable crash;
    /**
     * Opened once start-up reaches input creation, or once the application has ended or thrown, so
     * the constructor does not hang on a game that failed early.
     */
    private final CountDownLatch started = new CountDownLatch(1);
    private final Thread thread;

    GameHarness(Path prefsDir, IActivityRequestHandler ads) throws InterruptedException {
        game = new Main(ads);
        Lwjgl3ApplicationConfiguration config = DesktopLauncher.config();
        // Saved settings go to the given directory, so a test sees only its own high score and
        // options; two harnesses given the same directory read each other's saved values.
        config.setPreferencesConfig(prefsDir.toString(), FileType.Absolute);
        thread = new Thread(() -> {
            try {
                // The Lwjgl3Application constructor runs the whole game loop and returns only when
                // the game exits, which is why it runs on a thread of its own.
                new Lwjgl3Application(game, config) {
                    @Override
                    public Lwjgl3Input createInput(Lwjgl3Window window) {
                        // app is set during start-up, before the latch opens, so on can post to it
                        // straight away.
                        app = this;
                        started.countDown();
                        return new ScriptedInput(window);
                    }
                };
            } catch (Throwable t) {
                crash = t;
            }
            // Reached after a normal exit or a crash, so a failure before createInput does not
            // leave the constructor waiting the full 30 seconds.
            started.countDown();
        });
        thread.start();
        started.await(30, TimeUnit.SECONDS);
    }

    GameHarness(Path prefsDir) throws InterruptedException {
        this(prefsDir, new AdHandlerStandIn());
    }

    /** Runs on the game's thread between two frames and hands back the result. */
    <T> T on(Supplier<T> action) {
        CompletableFuture<T> result = new CompletableFuture<>();
        // If the game has crashed or never started, nothing is posted and the loop below reports
        // the failure.
        if (crash == null && app != null) {
            app.postRunnable(() -> {
                try {
                    result.complete(action.get());
                } catch (Throwable t) {
                    result.completeExceptionally(t);
                }
            });
        }
        // Waits in 100 ms steps so a crash or a stopped game thread is noticed instead of waiting
        // forever on an action that will never run.
        while (true) {
            if (crash != null) fail("the game crashed", crash);
            try {
                return result.get(100, TimeUnit.MILLISECONDS);
            } catch (java.util.concurrent.TimeoutException e) {
                if (!thread.isAlive() && crash == null) fail("the game has stopped");
            } catch (Exception e) {
                // An exception from the action arrives wrapped in an ExecutionException; its cause
                // becomes the test failure.
                throw new AssertionError(e.getCause());
            }
        }
    }

    /** Checks the condition once a frame until it holds. */
    void waitFor(String what, double seconds, Supplier<Boolean> condition) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            if (on(condition)) return;
        }
        fail("timed out waiting for " + what);
    }

    void frames(int count) {
        // Each empty action waits for one pass of the game loop's posted runnables, so count calls
        // let about count frames go by.
        for (int i = 0; i < count; i++) on(() -> null);
    }

    void press(int key) { keys.add(key); }

    void release(int key) { keys.remove(key); }

    /** Holds a touch at a point of the 800 x 500 world, which fills the 800 x 500 window. */
    void touch(int worldX, int worldY) {
        touchX = worldX;
        // libGDX touch coordinates grow downward from the window's top, so a world y of 165
        // becomes 335.
        touchY = 500 - worldY;
        touched = true;
    }

    void untouch() { touched = false; }

    /** A press and release of the key, held for a few frames. */
    void tap(int key) {
        press(key);
        // Three frames held and three let go, so screens that poll only in render see the key down
        // and then up.
        frames(3);
        release(key);
        frames(3);
    }

    void tap(int worldX, int worldY) {
        touch(worldX, worldY);
        frames(3);
        untouch();
        frames(3);
    }

    void skipTutorial() {
        on(() -> { game.getPrefs().putBoolean("showTutorial", false); return null; });
    }

    void backToMainMenu() {
        on(() -> { game.setScreen(new MainMenu(game)); return null; });
    }

    void waitForScreen(Class<?> screen) {
        waitFor(screen.getSimpleName(), 30, () -> screen.isInstance(game.getScreen()));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void close() throws InterruptedException {
        // exit is posted so it runs on the game thread; join then waits up to 30 seconds for the
        // loop to end.
        if (app != null) app.postRunnable(() -> app.exit());
        thread.join(30000);
        if (crash != null) fail("the game crashed", crash);
    }

    /**
     * Replaces only key and touch polling, so game code asking isKeyPressed, isTouched, getX or
     * getY sees the scripted state.
     */
    private class ScriptedInput extends DefaultLwjgl3Input {
        ScriptedInput(Lwjgl3Window window) { super(window); }

        @Override public boolean isKeyPressed(int key) { return keys.contains(key); }
        @Override public boolean isTouched() { return touched; }
        /**
         * Only pointer 0 is ever touched; any other pointer reads as up.
         */
        @Override public boolean isTouched(int pointer) { return pointer == 0 && touched; }
        @Override public int getX() { return touchX; }
        @Override public int getY() { return touchY; }
        @Override public int getX(int pointer) { return touchX; }
        @Override public int getY(int pointer) { return touchY; }
    }
}
