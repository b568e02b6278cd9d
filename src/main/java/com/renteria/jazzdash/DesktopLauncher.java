/*
 * Starts the game on the desktop: main builds Main with an ad handler that logs each request and
 * hands it to an LWJGL3 application with the window settings from config.
 */
package com.renteria.jazzdash;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher
{
    public static void main(String[] args) {
        new Lwjgl3Application(new Main(new AdHandlerStandIn()), config());
    }

    //an 800 x 500 window titled Jazz Dash, at 60 frames a second
    static Lwjgl3ApplicationConfiguration config() {
        // config is package-visible and separate from main so the test harness can open the game
        // in the same 800 x 500 window.
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Jazz Dash");
        config.setWindowedMode(800, 500);
        config.setForegroundFPS(60);
        return config;
    }
}
