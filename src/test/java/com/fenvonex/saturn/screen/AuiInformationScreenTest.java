/*
 * Opens the information screen with ApricityUI loaded and reads the printed screen. It expects six
 * rows holding ": ", one of them the player's name. It then clicks near the printed position of
 * Done and expects the screen to close.
 */
package com.fenvonex.saturn.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.host.Host;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class AuiInformationScreenTest {
    @Test
    void guiOpensTheApricityScreenWithRowsAndDone() {
        try (Host host = Host.start("--mods", "apricityui")) {
            assertEquals("[screen] opened AuiPlayerInformationScreen \"Player Information\"\n", host.run("/saturn information gui @s saturn:basic"));
            String screen = host.run("screen");
            assertEquals(6, screen.lines().filter(line -> line.contains(": ")).count(), screen);
            assertTrue(screen.contains(": Player\n"), screen);
            Matcher done = Pattern.compile("\\((\\d+),(\\d+)\\) Done\n").matcher(screen);
            assertTrue(done.find(), screen);
            // The click lands 4 units right of and below the coordinates printed for Done.
            assertEquals("[screen] closed\n", host.run("click " + (Integer.parseInt(done.group(1)) + 4) + " " + (Integer.parseInt(done.group(2)) + 4)));
        }
    }
}
