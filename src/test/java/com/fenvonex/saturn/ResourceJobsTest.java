/*
 * Exercises resources, costs and trigger rules with the abilities pack. Each test gets a fresh
 * host, started in start and closed in close, so resource values never carry from one test to the
 * next. Commands go through run, which joins every reply so one assertion can cover several
 * commands. Most checks read chat and action bar text. One test reads a trigger rule from the
 * datapack registry and encodes it with the rule codec.
 */
package com.fenvonex.saturn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.host.Host;
import com.fenvonex.saturn.data.trigger.TriggerRule;
import com.fenvonex.saturn.registry.SaturnDatapackRegistries;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.mojang.serialization.JsonOps;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 6 jobs: resources, costs and trigger rules, driven from the host with packs/abilities. */
class ResourceJobsTest {
    private Host host;

    @BeforeEach
    void start() {
        this.host = Host.start("--datapack", "src/test/resources/packs/abilities");
    }

    @AfterEach
    void close() {
        this.host.close();
    }

    /**
     * Replies are appended in the given order, so a contains check cannot tell which command
     * printed a line.
     */
    private String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(this.host.run(line));
        return out.toString();
    }

    @Test
    void resourcesAreSeededAtLoginAndDrawnOnTheHud() {
        // At login mana is seeded to 10, and the HUD draws it against the maximum of 20.
        assertTrue(run("/saturn resource list").contains("t:log=0.00, t:mana=10.00, t:score=0.00"));
        assertTrue(run("hud").contains("10 / 20"));
    }

    @Test
    void resourceCommandsReadAndChangeClampedValues() {
        // 99 is clamped to the maximum 20; adding -3 then gives 17, and adding -50 stops at 0
        // instead of going negative. The top-level /resource alias reads the same value.
        assertTrue(run("/saturn resource set @s t:mana 99").contains("Set t:mana of Player to 20.00"));
        assertTrue(run("/saturn resource add @s t:mana -3", "/saturn resource get t:mana").contains("Player has t:mana = 17.00"));
        assertTrue(run("/saturn resource add @s t:mana -50", "/resource get t:mana").contains("Player has t:mana = 0.00"));
        assertTrue(run("/saturn resource get t:nope").contains("Unknown resource: t:nope"));
        // The console is not a living entity, so it has no resources to read.
        assertTrue(run("console saturn resource get t:mana").contains("[console] Only a living entity has resources"));
        // At level 0 the set subcommand is rejected, and the next get still shows the 0.00 left by
        // the previous step.
        assertTrue(run("op 0", "/saturn resource set @s t:mana 5").contains("Incorrect argument"));
        assertTrue(run("/saturn resource get t:mana").contains("t:mana = 0.00"));
    }

    @Test
    void costsArePricedAndPaidOrRefusedWithNothingPaid() {
        // t:twice costs more than the 10 mana on hand, so it is refused and nothing is taken.
        run("/saturn ability grant @s t:six", "/saturn ability grant @s t:twice", "/saturn ability grant @s t:sticks");
        String out = run("/saturn ability use @s t:twice", "/saturn resource get t:mana");
        assertTrue(out.contains("[action bar] Cannot use t:twice: Not enough t:mana") && out.contains("t:mana = 10.00"), out);
        // The first t:six use pays 6 (10 to 4) and adds 1 score; the second is refused because 4
        // is less than 6.
        out = run("/saturn ability use @s t:six", "/saturn ability use @s t:six", "/saturn resource list");
        assertTrue(out.contains("Not enough t:mana") && out.contains("t:mana=4.00, t:score=1.00"), out);
        // Holding 3 sticks, the first t:sticks use takes 2 (3 to 1) and raises score from 1 to 2;
        // the second is refused for the missing item, leaving 1 stick.
        out = run("hold minecraft:stick 3", "/saturn ability use @s t:sticks", "/saturn ability use @s t:sticks", "/saturn resource get t:score");
        assertTrue(out.contains("Cannot use t:sticks: Missing item") && out.contains("t:score = 2.00"), out);
        assertEquals(1, this.host.player().getMainHandItem().getCount());
    }

    @Test
    void triggerCommandsListRulesAndPublish() {
        assertTrue(run("/saturn triggers rules saturn:tick").contains("- t:tick runs saturn:add_resource"));
        assertTrue(run("/saturn triggers list").contains("Player has 0 trigger subscriptions"));
        // Publishing tick runs the add_resource rule once, so the log goes from 0 to 1.
        assertTrue(run("/saturn triggers publish saturn:tick", "/saturn resource get t:log").contains("t:log = 1.00"));
        // No rule listens for respawn, so the publish reports it as unheard.
        assertTrue(run("/saturn triggers publish saturn:respawn").contains("unheard"));
    }

    @Test
    void triggerRulesEncodeForTheClient() {
        var access = this.host.server().registryAccess();
        // Encoding uses registry-aware JSON ops built from the same access, and the output must
        // name the saturn:tick trigger.
        TriggerRule rule = SaturnDatapackRegistries.holder(access, SaturnResourceKeys.TRIGGER, Identifier.parse("t:tick")).orElseThrow().value();
        assertTrue(TriggerRule.DIRECT_CODEC.encodeStart(RegistryOps.create(JsonOps.INSTANCE, access), rule).getOrThrow().toString().contains("saturn:tick"));
    }

    @Test
    void tickAndAdvancementRulesRunWithoutACommand() {
        // The tick rule adds 1 per tick, so 5 ticks give 5.00; the advancement rule then adds 1000
        // once, for 1005.00.
        assertTrue(run("tick 5", "/saturn resource get t:log").contains("t:log = 5.00"));
        // t:learn grants t:b and its parent t:a; only the rule's own advancement (t:a) matches.
        assertTrue(run("/saturn ability grant @s t:learn", "/saturn ability use @s t:learn", "/saturn resource get t:log").contains("t:log = 1005.00"));
    }
}
