/*
 * Drives abilities end to end in a host loaded with the test abilities datapack, sending commands
 * and ticks and checking the printed output, resource values, health and movement speed. A new
 * host is started before each test and closed after it.
 */
package com.fenvonex.saturn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.host.Host;
import com.fenvonex.saturn.api.AbilityHooks;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.event.ResourceConsumeEvent;
import com.fenvonex.saturn.registry.SaturnDatapackRegistries;
import com.fenvonex.saturn.registry.SaturnResourceKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Issue 7 jobs: abilities of each kind used through /saturn ability in the host,
 * with packs/abilities.
 */
class AbilityJobsTest {
    private Host host;

    @BeforeEach
    void start() {
        this.host = Host.start("--datapack", "src/test/resources/packs/abilities");
    }

    @AfterEach
    void close() {
        this.host.close();
    }

    private String run(String... lines) {
        StringBuilder out = new StringBuilder();
        // The outputs of all lines are concatenated, so one contains check can cover several
        // commands.
        for (String line : lines) out.append(this.host.run(line));
        return out.toString();
    }

    private String resources() {
        return run("/saturn resource list");
    }

    private double speed() {
        return this.host.player().getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    @Test
    void grantListRevokeAndTheirRefusals() {
        // A command grant is listed with saturn:command as its source, and revoking it leaves
        // none.
        assertTrue(run("/saturn ability grant @s t:hurt", "/saturn ability list").contains("- t:hurt (t:hurt) from saturn:command"));
        assertTrue(run("/saturn ability revoke @s t:hurt", "/saturn ability list").contains("Player has 0 abilities"));
        assertTrue(run("/saturn ability grant @s t:nope").contains("Unknown ability: t:nope"));
        // After "op 0" the player lacks permission, so the grant is refused as an incorrect
        // argument and nothing is granted.
        assertTrue(run("op 0", "/saturn ability grant @s t:hurt").contains("Incorrect argument"));
        assertTrue(run("/saturn ability list").contains("Player has 0 abilities"));
    }

    @Test
    void activeAbilityPaysHealsAndCoolsDown() {
        run("/saturn ability grant @s t:heal", "/saturn ability grant @s t:hurt");
        // t:heal first fails its condition and costs nothing, leaving mana at 10; after t:hurt it
        // succeeds, costing 5 mana and leaving health at 18.
        String out = run("/saturn ability use @s t:heal", "/saturn resource get t:mana");
        assertTrue(out.contains("A condition failed") && out.contains("t:mana = 10.00"), out);
        run("/saturn ability use @s t:hurt");
        assertTrue(run("/saturn ability use @s t:heal", "/saturn resource get t:mana").contains("t:mana = 5.00"));
        assertEquals(18, this.host.player().getHealth(), 1e-6);
        out = run("/saturn ability use @s t:heal", "/saturn attachment status");
        // A second use inside the cooldown is refused on the action bar and does not heal.
        assertTrue(out.contains("[action bar] Cannot use t:heal: Still cooling down") && out.contains("2 ability grants, 1 cooldowns"), out);
        assertEquals(18, this.host.player().getHealth(), 1e-6);
        // After 100 ticks the cooldown entry is gone and t:heal can be used again.
        out = run("tick 100", "/saturn attachment status", "/saturn ability use @s t:heal");
        assertTrue(out.contains("2 ability grants, 0 cooldowns") && out.contains("Used t:heal"), out);
    }

    @Test
    void castTimeAbilityFinishesAfterItsTicks() {
        run("/saturn ability grant @s t:cast");
        assertTrue(run("/saturn ability use @s t:cast", "tick 9").contains("Started casting t:cast"));
        // Costs are paid when the cast finishes.
        assertTrue(resources().contains("t:mana=10.00, t:score=0.00"));
        // Nine ticks leave the cast unfinished; the tenth pays 1 mana and adds 1 score.
        assertTrue(run("tick 1", "/saturn resource list").contains("t:mana=9.00, t:score=1.00"));
    }

    @Test
    void channelPulsesAndPaysUpkeepUntilStoppedOrShort() {
        run("/saturn ability grant @s t:drain", "/saturn ability use @s t:drain", "tick 10");
        // Ten ticks of channelling take mana from 10 to 4 and score from 0 to 3.
        assertTrue(resources().contains("t:mana=4.00, t:score=3.00"));
        // After stopping, ten more ticks change nothing.
        assertTrue(run("/saturn ability stop @s", "tick 10", "/saturn resource list").contains("t:mana=4.00, t:score=3.00"));
        String out = run("/saturn ability use @s t:drain", "tick 20", "/saturn resource list");
        // Restarted for 20 ticks, the channel ends itself on low mana at 1 mana and 5 score, so
        // the later stop finds nothing to stop.
        assertTrue(out.contains("Not enough t:mana") && out.contains("t:mana=1.00, t:score=5.00"), out);
        assertTrue(run("/saturn ability stop @s").contains("No channel was stopped"));
    }

    @Test
    void toggleTurnsOnAndOff() {
        run("/saturn ability grant @s t:shield", "/saturn ability use @s t:shield", "tick 10");
        // Ten ticks switched on cost 2 mana and add 1 score; the second use switches it off, so 20
        // more ticks change nothing.
        assertTrue(resources().contains("t:mana=8.00, t:score=1.00"));
        assertTrue(run("/saturn ability use @s t:shield", "tick 20", "/saturn resource list").contains("t:mana=8.00, t:score=1.00"));
    }

    @Test
    void upkeepDebitPassesThroughTheConsumeEvents() {
        List<Map<Identifier, Double>> posted = new ArrayList<>();
        Identifier mana = Identifier.parse("t:mana");
        // The Pre listener lowers the mana debit to 1, so the same run as toggleTurnsOnAndOff ends
        // at 9 mana instead of 8.
        NeoForge.EVENT_BUS.addListener(ResourceConsumeEvent.Pre.class, e -> {
            if (e.getEntity() == this.host.player() && e.getAmounts().containsKey(mana)) e.setAmount(mana, 1);
        });
        NeoForge.EVENT_BUS.addListener(ResourceConsumeEvent.Post.class, e -> {
            if (e.getEntity() == this.host.player()) posted.add(e.getAmounts());
        });
        run("/saturn ability grant @s t:shield", "/saturn ability use @s t:shield", "tick 10");
        assertTrue(resources().contains("t:mana=9.00, t:score=1.00"));
        // Post must fire exactly once, with the reduced amount.
        assertEquals(List.of(Map.of(mana, 1.0)), posted);
    }

    @Test
    void triggeredAbilityRunsOnItsSignalAfterItsCooldown() {
        run("/saturn ability grant @s t:ticker");
        assertTrue(run("/saturn triggers list").contains("- ability t:ticker on saturn:tick (ACTIVE)"));
        // The first trigger lands by tick 40 and the next one a single tick later.
        assertTrue(run("tick 40", "/saturn resource get t:score").contains("t:score = 1.00"));
        assertTrue(run("tick 1", "/saturn resource get t:score").contains("t:score = 2.00"));
    }

    @Test
    void modifierHoldsItsAttributeWhileHeldFromAnySource() {
        // The same ability held from two sources keeps speed at 0.2 until both are revoked, when
        // it returns to 0.1.
        run("/saturn ability grant @s t:swift t:a", "/saturn ability grant @s t:swift t:b", "tick 20");
        assertEquals(0.2, speed(), 1e-6);
        run("/saturn ability revoke @s t:swift t:a");
        assertEquals(0.2, speed(), 1e-6);
        run("/saturn ability revoke @s t:swift t:b");
        assertEquals(0.1, speed(), 1e-6);
    }

    @Test
    void equipmentGrantsAreReconciledBySource() {
        // The hook offers t:swift for sticks and apples but forbids using apples.
        AbilityHooks.register(Identifier.parse("t:hooks"), new AbilityHooks() {
            @Override
            public List<Holder<Ability>> itemAbilities(LivingEntity actor, ItemStack stack) {
                return stack.is(Items.STICK) || stack.is(Items.APPLE) ? List.of(SaturnDatapackRegistries.holder(actor.registryAccess(), SaturnResourceKeys.ABILITY,
                        Identifier.parse("t:swift")).orElseThrow()) : List.of();
            }

            @Override
            public boolean canUseItem(LivingEntity actor, ItemStack stack) {
                return !stack.is(Items.APPLE);
            }
        });
        run("/saturn ability grant @s t:hurt", "hold minecraft:stick", "tick 20");
        // The equipment grant's source names the slot and the item.
        assertTrue(run("/saturn ability list").contains("t:swift (t:swift) from saturn:equipment/mainhand/minecraft/stick"));
        assertEquals(0.2, speed(), 1e-6);
        // The hook offers t:swift for an apple too, but says the player cannot use one.
        String out = run("hold minecraft:apple", "tick 20", "/saturn ability list");
        assertFalse(out.contains("t:swift"), out);
        assertTrue(out.contains("t:hurt"), out);
        // Swapping to the apple drops the equipment grant, while the command grant of t:hurt
        // stays.
        assertEquals(0.1, speed(), 1e-6);
    }

    @Test
    void chargesRunOutAndRecharge() {
        run("/saturn ability grant @s t:charged", "/saturn ability use @s t:charged", "/saturn ability use @s t:charged");
        // Two uses spend both charges, so the third is refused.
        assertTrue(run("/saturn ability use @s t:charged").contains("No charges left"));
        // After 40 ticks a charge is back, and three successful uses leave score at 3.
        assertTrue(run("tick 40", "/saturn ability use @s t:charged", "/saturn resource get t:score").contains("t:score = 3.00"));
    }

    @Test
    void hasAbilityLootConditionAnswersThroughAPredicate() {
        run("/saturn ability grant @s t:needs_heal");
        // t:needs_heal fails while t:heal is not held and succeeds once it is.
        assertTrue(run("/saturn ability use @s t:needs_heal").contains("A condition failed"));
        String out = run("/saturn ability grant @s t:heal", "/saturn ability use @s t:needs_heal");
        assertTrue(out.contains("Used t:needs_heal"), out);
    }
}
