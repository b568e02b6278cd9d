/*
 * Checks two tools: that running MyPacker writes atlases holding every region name the game looks
 * up, and that HelloWorld prints its greeting. Each atlas file is read back with TextureAtlasData,
 * which parses region names without loading any texture.
 */
package com.renteria.jazzdash;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

class ToolsTest {
    private static Set<String> regions(String atlas) {
        Set<String> names = new HashSet<>();
        // A relative path, so the atlas is found under packed in the working directory of the test
        // run.
        FileHandle pack = new FileHandle("packed/" + atlas);
        new TextureAtlasData(pack, pack.parent(), false).getRegions().forEach(r -> names.add(r.name));
        return names;
    }

    @Test
    void myPackerPacksEveryRegionThatTheGameLooksUp() throws Exception {
        MyPacker.main(new String[0]);
        // containsAll lets the atlases hold extra regions; only a missing name fails.
        assertTrue(regions("jazzDashMenu.atlas").containsAll(Set.of("ticketBooth", "openDoor", "openDoorOptions",
            "options2", "drawCurtains", "checkButton", "checkedButton", "playButton")));
        assertTrue(regions("jazzDashTex.atlas").containsAll(Set.of("zdrawCurtains", "zbg2", "zbg3", "zpunk2",
            "zpunk3", "middleground", "foreground1", "foreground2", "foreground3", "foreground4", "jumpButton",
            "slideButton", "swingButton", "pauseButton", "staticEnemy", "enemy", "shoot", "crate", "flightcase",
            "mediumBlockCrate", "smallBlockFlightCase", "ceilingLamp", "ceilingLamp2", "ceilingLamp3", "run",
            "swing", "jump", "slide", "wind", "shotDeath", "lowDeath", "middleDeath", "highDeath")));
    }

    @Test
    void helloWorldPrintsHelloWorld() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer and put back in finally, so a failing main does not
        // leave later tests printing into it.
        System.setOut(new PrintStream(printed, true));
        try {
            HelloWorld.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // trim drops the line separator that println adds.
        assertEquals("hello world", printed.toString().trim());
    }
}
