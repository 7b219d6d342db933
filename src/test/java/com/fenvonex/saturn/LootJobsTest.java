package com.fenvonex.saturn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.host.Host;

import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Issue 7 job: a loot table whose entry carries saturn:grant_ability, rolled as a chest is opened. */
class LootJobsTest {
    @Test
    void rollingTheTableGrantsTheAbilityAndGivesTheItem() {
        Host host = Host.start("--datapack", "src/test/resources/packs/loot");
        try {
            assertTrue(host.run("/saturn ability list").contains("Player has 0 abilities"));
            assertEquals("[loot] 1 minecraft:apple", host.run("loot t:chest").strip());
            assertTrue(host.run("/saturn ability list").contains("- t:gift (t:gift) from saturn:loot"));
            assertEquals(Items.APPLE, host.player().getInventory().getItem(0).getItem());
        } finally {
            host.close();
        }
    }
}
