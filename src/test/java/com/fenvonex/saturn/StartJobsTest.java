/*
 * Acts as another mod. Before the single shared host starts, it registers an alias namespace, a
 * competing attachment literal and listeners on every event. Every test then runs against that
 * host, started once with the start pack. Listeners and tests share static fields: tests set
 * cancelUse or editCost before a command and read paid and the counters afterwards. Because the
 * host and these fields outlive each test, a test restores what it sets and compares counters by
 * their change rather than by total.
 */
package com.fenvonex.saturn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.host.Host;
import com.fenvonex.saturn.api.ItemUseCycle;
import com.fenvonex.saturn.data.AttributeEntry;
import com.fenvonex.saturn.data.trigger.builtin.BuiltinTrigger;
import com.fenvonex.saturn.event.AbilityUseEvent;
import com.fenvonex.saturn.event.CollectAbilityGrantsEvent;
import com.fenvonex.saturn.event.CollectPassiveAttributesEvent;
import com.fenvonex.saturn.event.CollectTickStagesEvent;
import com.fenvonex.saturn.event.ResolveItemUseCycleEvent;
import com.fenvonex.saturn.event.ResourceConsumeEvent;
import com.fenvonex.saturn.event.TriggerRehydrateEvent;
import com.fenvonex.saturn.registry.SaturnAliases;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.runtime.Sources;
import com.fenvonex.saturn.runtime.trigger.TriggerDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartJobsTest {
    /**
     * The id under which the grant, the attribute bonus and the stick cycle are contributed;
     * listings show it as "from test:mod".
     */
    static final Identifier TEST = Identifier.parse("test:mod");
    static Host host;
    /**
     * The host's startup output, taken once so later tests can check which pack entries loaded or
     * failed.
     */
    static String started;
    /**
     * Volatile so the listener sees the latest value a test wrote, whichever thread it runs on.
     */
    static volatile boolean cancelUse;
    /**
     * -1 leaves the cost untouched; any value of 0 or more replaces the start:mana amount.
     */
    static volatile double editCost = -1;
    /**
     * The costs reported by the last AbilityUseEvent.Post.
     */
    static volatile Map<Identifier, Double> paid;
    /**
     * stageRuns counts runs of the test stage, rehydrated counts rehydrate events, ticked and
     * brokenTicked count tick deliveries to each module's probe, and finished counts finish calls
     * of the stick cycle.
     */
    static final AtomicInteger stageRuns = new AtomicInteger(), rehydrated = new AtomicInteger(), ticked = new AtomicInteger(),
            brokenTicked = new AtomicInteger(), finished = new AtomicInteger();
    /**
     * Records the remaining count passed to each tick of the stick cycle.
     */
    static final List<Integer> cycleTicks = new ArrayList<>();

    /**
     * Another mod acting before registration: an alias namespace, a taken literal and listeners on
     * every event.
     */
    @BeforeAll
    static void start() {
        // Added before the host starts, so the alias is in place when the pack is read.
        SaturnAliases.add("oldmod");
        var bus = NeoForge.EVENT_BUS;
        // At HIGHEST priority this takes the attachment literal before Saturn's commands register;
        // the test then expects /attachment to print "other mod" and Saturn's status to stay under
        // /saturn only.
        bus.addListener(EventPriority.HIGHEST, RegisterCommandsEvent.class, e -> e.getDispatcher().register(Commands.literal("attachment")
                .executes(c -> {
                    c.getSource().sendSuccess(() -> Component.literal("other mod"), false);
                    return 1;
                })));
        bus.addListener(AbilityUseEvent.Pre.class, e -> e.setCanceled(cancelUse));
        bus.addListener(AbilityUseEvent.Post.class, e -> paid = e.getPaidCosts());
        // Only the start:mana amount is changed, and only while editCost is at least 0.
        bus.addListener(ResourceConsumeEvent.Pre.class, e -> {
            if (editCost >= 0) e.setAmount(Identifier.parse("start:mana"), editCost);
        });
        // Asks for start:granted on every collection, looked up in the entity's ability registry;
        // getOrThrow fails if the pack lacks it.
        bus.addListener(CollectAbilityGrantsEvent.class, e -> e.want(TEST, e.getEntity().registryAccess()
                .lookupOrThrow(SaturnResourceKeys.ABILITY).getOrThrow(ResourceKey.create(SaturnResourceKeys.ABILITY, Identifier.parse("start:granted")))));
        // Adds 4 max health from an item source; on a player's base 20 the test expects 24.
        bus.addListener(CollectPassiveAttributesEvent.class, e -> e.add(Sources.Declaration.ITEM, TEST,
                List.of(new AttributeEntry(Attributes.MAX_HEALTH, 4, AttributeModifier.Operation.ADD_VALUE))));
        bus.addListener(CollectTickStagesEvent.class, e -> e.add("test:count", 50, entity -> stageRuns.incrementAndGet()));
        // The test module subscribes a counting probe. The broken module subscribes and then
        // throws, and the test expects its probe never to tick.
        bus.addListener(TriggerRehydrateEvent.class, e -> {
            rehydrated.incrementAndGet();
            e.rehydrate("test", entity -> subscribe(entity, "test", ticked));
            e.rehydrate("broken", entity -> {
                subscribe(entity, "broken", brokenTicked);
                throw new IllegalStateException("broken module");
            });
        });
        bus.addListener(ResolveItemUseCycleEvent.class, e -> {
            // Any stick claims a 3-tick cycle with the bow animation; the test expects ticks with
            // 3, 2 and 1 remaining, then one finish.
            if (e.getStack().is(Items.STICK)) e.claim(new ItemUseCycle() {
                public Identifier id() {
                    return TEST;
                }

                public int durationTicks() {
                    return 3;
                }

                public ItemUseAnimation animation() {
                    return ItemUseAnimation.BOW;
                }

                public void tick(LivingEntity actor, ItemStack stack, int remaining) {
                    cycleTicks.add(remaining);
                }

                public ItemStack finish(Level level, LivingEntity actor, ItemStack stack) {
                    finished.incrementAndGet();
                    return stack;
                }
            });
        });
        // Started only after all listeners are added, so registration, loading and login already
        // see them.
        host = Host.start("--datapack", "src/test/resources/packs/start");
        started = host.take();
    }

    static void subscribe(LivingEntity entity, String module, AtomicInteger counter) {
        // Clearing the module first means a repeat rehydration replaces the probe instead of
        // adding a second one, which would count each tick twice.
        TriggerDispatcher.clearModule(entity.getUUID(), module);
        TriggerDispatcher.subscribe(entity.getUUID(), module, "probe", new BuiltinTrigger(Identifier.parse("saturn:tick")), s -> counter.incrementAndGet());
    }

    @AfterAll
    static void stop() {
        host.close();
    }

    /** Runs the line, then ticks until the (later) reply holding want has arrived. */
    static String until(String line, String want) throws InterruptedException {
        String out = host.run(line);
        // At most 300 extra ticks with a 5 ms pause each; all replies are returned even if want
        // never shows, so the assertion prints the whole text.
        for (int i = 0; i < 300 && !out.contains(want); i++) {
            Thread.sleep(5);
            out += host.run("tick");
        }
        return out;
    }

    @Test
    void registriesListBothKindsAlsoAtTopLevel() {
        String out = host.run("/saturn registries");
        // The start pack gives one resource and three abilities.
        assertTrue(out.contains("Datapack registries: ") && out.contains("saturn:resource=1, saturn:ability=3,"), out);
        assertTrue(out.matches("(?s).*Code registries: saturn:open_screen_data=1, saturn:profiler_source=\\d+, .*saturn:ability_type=\\d+/saturn:empty, .*"), out);
        assertEquals(out, host.run("/registries"));
    }

    @Test
    void attachmentStatusNeedsAPlayerAndYieldsATakenLiteral() {
        // Only the reply's shape is checked, since the counts depend on what earlier tests did.
        assertTrue(host.run("/saturn attachment status").matches("\\[chat] \\d+ resource values, \\d+ ability grants, \\d+ cooldowns\n"));
        assertEquals("[console] A player is required to run this command here\n", host.run("console saturn attachment status"));
        // The other mod's literal answers, and its status form does not reach Saturn's report.
        assertEquals("[chat] other mod\n", host.run("/attachment"));
        assertFalse(host.run("/attachment status").contains("resource values"));
    }

    @Test
    void profilerTogglesAndReportsItsSources() throws InterruptedException {
        // Level 2 cannot turn the profiler on; level 4 can, through the top-level alias as well.
        host.run("op 2");
        assertFalse(host.run("/saturn profiler on").contains("enabled"));
        host.run("op 4");
        assertEquals("[chat] Profiler enabled\n", host.run("/profiler on"));
        host.run("tick 20");
        // The report arrives after later ticks, so until keeps ticking until the ability/cast line
        // shows.
        String out = until("/saturn profiler status", "ability/cast: min");
        assertTrue(out.contains("[chat] Last 240 ticks, ") && out.contains("[chat] main: ") && out.contains("[chat]   ability: min "), out);
        // Naming the trigger source leaves the ability lines out.
        out = until("/saturn profiler status trigger", "trigger: min");
        assertFalse(out.contains("ability: min"), out);
        assertEquals("[chat] Unknown profiler source: nope\n", host.run("/saturn profiler status trigger nope"));
        assertEquals("[chat] Profiler disabled\n", host.run("/saturn profiler off"));
        // Once off, status reports the profiler as disabled instead of printing figures.
        assertEquals("[chat] Profiler disabled\n", host.run("/saturn profiler status ability"));
    }

    @Test
    void contentIdsDecodeUnderAnAddedNamespaceAndScriptTypesNeedKubeJs() {
        // start:old must load without error, while start:js fails because its saturn:js cost type
        // is unknown in this host.
        assertFalse(started.contains("start:old"), started);
        assertTrue(started.contains("Failed to load saturn:ability entry start:js: ") && started.contains("Unknown registry key in saturn:cost_type: saturn:js"), started);
        host.run("/saturn resource set @s start:mana 50");
        host.run("/saturn ability grant @s start:old");
        // Using start:old at 50 mana leaves 49, a cost of 1.
        assertEquals("[chat] Used start:old for Player\n", host.run("/saturn ability use @s start:old"));
        assertEquals("[chat] Player has start:mana = 49.00\n", host.run("/saturn resource get start:mana"));
    }

    @Test
    void itemUseCycleRunsItsTicksAndFinish() {
        host.run("hold minecraft:stick");
        // Five ticks outlast the 3-tick cycle, so it ends and the player stops using the item.
        assertEquals("[use] CONSUME\n", host.run("use"));
        host.run("tick 5");
        assertEquals(List.of(3, 2, 1), cycleTicks);
        assertEquals(1, finished.get());
        assertFalse(host.player().isUsingItem());
    }

    @Test
    void useEventsCancelAndEditThePayment() {
        host.run("/saturn resource set @s start:mana 50");
        host.run("/saturn ability grant @s start:zap");
        cancelUse = true;
        // With cancelUse set, the Pre listener cancels and the use is refused.
        assertTrue(host.run("/saturn ability use @s start:zap").contains("Could not use start:zap for Player: Cancelled"));
        cancelUse = false;
        // Reset in finally so a failed assertion does not leave every later use with a cost of 4.
        editCost = 4;
        try {
            assertEquals("[chat] Used start:zap for Player\n", host.run("/saturn ability use @s start:zap"));
        } finally {
            editCost = -1;
        }
        // The Post event reports the edited 4, and mana drops from 50 to 46.
        assertEquals(Map.of(Identifier.parse("start:mana"), 4.0), paid);
        assertEquals("[chat] Player has start:mana = 46.00\n", host.run("/saturn resource get start:mana"));
    }

    @Test
    void collectEventsGrantModifyStageAndRehydrate() {
        assertTrue(host.run("/saturn ability list @s").contains("start:granted (start:granted) from test:mod"));
        // Base 20 plus the listener's 4.
        assertEquals(24, host.player().getAttributeValue(Attributes.MAX_HEALTH));
        assertTrue(rehydrated.get() > 0);
        // Compared by change because the shared host has already ticked; each tick runs the stage
        // once and the test probe once.
        int stages = stageRuns.get(), ticks = ticked.get();
        host.run("tick 3");
        assertEquals(stages + 3, stageRuns.get());
        assertEquals(ticks + 3, ticked.get());
        // The broken module's probe never ticks: its subscription does not survive the exception
        // thrown during rehydration.
        assertEquals(0, brokenTicked.get());
    }
}
