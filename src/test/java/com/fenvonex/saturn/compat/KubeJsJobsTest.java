/*
 * Starts one host for both tests, with KubeJS counted as loaded, a server scripts folder and a
 * datapack, and grants the player seven kjs abilities once. The tests drive that shared host with
 * chat commands and compare the lines it prints. mana sets the kjs:mana resource, use uses an
 * ability and returns its output, and has checks the resource, which is printed with two decimals.
 * Each test first sets mana to 50, so the two tests can run in either order.
 */
package com.fenvonex.saturn.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.host.Host;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** KubeJS counted as loaded, with one server script and a pack using the saturn:js types. */
class KubeJsJobsTest {
    static Host host;
    static String started;

    @BeforeAll
    static void start() {
        host = Host.start("--mods", "kubejs", "--scripts", "src/test/resources/kubejs/server_scripts", "--datapack", "src/test/resources/kubejs/pack");
        // take returns what the host printed while starting. The first test requires that output
        // to hold no line tagged [datapack] or [kubejs].
        started = host.take();
        for (String id : new String[] {"taxed", "refused", "nope", "boom", "guarded", "zap", "miss"}) host.run("/saturn ability grant @s kjs:" + id);
    }

    @AfterAll
    static void stop() {
        host.close();
    }

    static void mana(int value) {
        host.run("/saturn resource set @s kjs:mana " + value);
    }

    static void has(String value) {
        assertEquals("[chat] Player has kjs:mana = " + value + "\n", host.run("/saturn resource get kjs:mana"));
    }

    static String use(String id) {
        return host.run("/saturn ability use @s kjs:" + id);
    }

    @Test
    void scriptCostsArePaidOrRefused() {
        assertFalse(started.contains("[datapack]") || started.contains("[kubejs]"), started);
        mana(50);
        assertEquals("[chat] Used kjs:taxed for Player\n", use("taxed"));
        // taxed costs 10 mana, so 50 becomes 40.
        has("40.00");
        assertTrue(use("refused").contains("Could not use kjs:refused for Player: Rejected by a script"));
        assertTrue(use("nope").contains("Could not use kjs:nope for Player: Rejected by a script"));
    }

    @Test
    void scriptActionsConditionsSelectorsAndMatchersRun() {
        mana(50);
        assertEquals("[chat] Used kjs:guarded for Player\n", use("guarded"));
        // guarded costs 5 (50 to 45). zap then costs a further 7 (45 to 38).
        has("45.00");
        assertEquals("[chat] Used kjs:zap for Player\n", use("zap"));
        has("38.00");
        assertTrue(use("miss").contains("Could not use kjs:miss for Player: No target"));
        assertEquals("[chat] Used kjs:boom for Player\n", use("boom"));
        host.run("/saturn triggers publish kjs:poke @s");
        // Using boom leaves mana at 38. Publishing kjs:poke then takes 2 more, which gives 36.
        has("36.00");
        // At 10 mana, the next use of guarded is turned down by its condition.
        mana(10);
        assertTrue(use("guarded").contains("A condition failed"));
    }
}
