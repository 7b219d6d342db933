/*
 * Checks the information query and gui commands on a started host by matching the chat, screen and
 * console lines they print. Each test starts its own host and closes it with try-with-resources;
 * most use the information pack, which adds an empty group. The game test check starts a host
 * without that pack, so only the bundled groups exist. Two helpers read a screen dump: rows counts
 * its data lines, and clickDone finds and presses the Done button.
 */
package com.fenvonex.saturn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.host.Host;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class InformationJobsTest {
    /**
     * The pack adds a group with no rows; the builtins game test counts the bundled groups, so it
     * runs without it.
     */
    static Host start() {
        return Host.start("--gametests", "--datapack", "src/test/resources/packs/information");
    }

    /**
     * Any screen line holding ": " counts as a row, so a non-row line with that separator would be
     * counted too.
     */
    static long rows(String screen) {
        return screen.lines().filter(line -> line.contains(": ")).count();
    }

    static String clickDone(Host host, String screen) {
        // Finds the first "(x,y) Done" line of the dump and clicks 4 pixels right and down of it,
        // e.g. "(100,200) Done" clicks at 104 204.
        Matcher done = Pattern.compile("\\((\\d+),(\\d+)\\) Done\n").matcher(screen);
        // The whole screen text is the failure message, so a missing button shows what was drawn
        // instead.
        assertTrue(done.find(), screen);
        return host.run("click " + (Integer.parseInt(done.group(1)) + 4) + " " + (Integer.parseInt(done.group(2)) + 4));
    }

    @Test
    void queryPrintsHeaderRowsEmptyNoticeAndUnknownGroup() {
        try (Host host = start()) {
            // Without a group the header counts all 16 rows; saturn:basic gives a header plus 6
            // rows, so 7 lines.
            assertTrue(host.run("/saturn information query @s").startsWith("[chat] Information for Player: 16 rows\n"));
            String basic = host.run("/saturn information query @s saturn:basic");
            List<String> lines = basic.lines().toList();
            assertEquals(7, lines.size(), basic);
            assertTrue(lines.get(0).startsWith("[chat] Information for Player, group ") && lines.get(0).endsWith(": 6 rows"), basic);
            assertTrue(lines.get(1).endsWith(": Player") && lines.get(2).endsWith(": 20 / 20"), basic);
            // The top-level alias must print exactly what the /saturn form prints.
            assertEquals(basic, host.run("/information query @s saturn:basic"));
            assertEquals("[chat] Information for Player, group test.empty: 0 rows\n[chat] Nothing to show\n", host.run("/saturn information query @s test:empty"));
            assertEquals("[chat] Unknown information group: saturn:nope\n", host.run("/information query @s saturn:nope"));
        }
    }

    @Test
    void onlyAdminsMayQuery() {
        try (Host host = start()) {
            // Level 2 gets no report and level 3 does, so querying needs at least level 3.
            host.run("op 2");
            assertFalse(host.run("/saturn information query @s").contains("Information for"));
            host.run("op 3");
            assertTrue(host.run("/information query @s").startsWith("[chat] Information for Player: "));
        }
    }

    @Test
    void guiOpensThePlainScreenForAPlayer() {
        try (Host host = start()) {
            assertEquals("[screen] opened PlayerInformationScreen \"Player Information\"\n", host.run("/saturn information gui @s saturn:basic"));
            String screen = host.run("screen");
            assertEquals(6, rows(screen), screen);
            assertTrue(screen.contains(": Player\n"), screen);
            assertEquals("[screen] closed\n", clickDone(host, screen));
            host.run("/saturn information gui @s");
            // With no group named, the screen lists more than the six rows of saturn:basic.
            assertTrue(rows(host.run("screen")) > 6);
            host.run("close");
            // The console has no player, so gui refuses even when a player name is given.
            assertEquals("[console] A player is required to run this command here\n", host.run("console saturn information gui Player"));
        }
    }

    @Test
    void everyGameTestPasses() {
        // No pack is loaded here, so exactly the eight bundled game tests run and the total must
        // read 8/8.
        try (Host host = Host.start("--gametests")) {
            String out = host.run("gametests");
            for (String name : List.of("builtins", "expressions", "contexts", "document_codec", "group_selections", "field_registry", "live_fields", "saved_fields"))
                assertTrue(out.contains("[gametest] PASS saturn:information/" + name + "\n"), out);
            assertTrue(out.endsWith("[gametest] 8/8 passed\n"), out);
        }
    }
}
