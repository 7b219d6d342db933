/*
 * Starts a host with the loot pack, rolls t:chest through the loot command and expects the
 * player's ability list to go from none to t:gift granted from saturn:loot.
 */
package com.fenvonex.saturn;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.host.Host;

import org.junit.jupiter.api.Test;

/**
 * Issue 7 job: a loot table whose entry carries saturn:grant_ability, rolled as a chest is opened.
 */
class LootJobsTest {
    @Test
    void rollingTheTableGrantsTheAbility() {
        Host host = Host.start("--datapack", "src/test/resources/packs/loot");
        try {
            assertTrue(host.run("/saturn ability list").contains("Player has 0 abilities"));
            host.run("loot t:chest");
            assertTrue(host.run("/saturn ability list").contains("- t:gift (t:gift) from saturn:loot"));
        } finally {
            host.close();
        }
    }
}
