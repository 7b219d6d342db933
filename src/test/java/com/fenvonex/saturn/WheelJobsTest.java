/*
 * Checks the wheel menu, configuration screen and HUD editor on a fresh host per test, started
 * with the wheel pack and given t:shield and t:bolt. Most tests first lay the wheel out with
 * configure's clicks. They then press keys, move the mouse, and read screen dumps, chat and
 * resource values. Others read the player's WHEEL_LAYOUT attachment or call WheelService.sanitize
 * and WheelGeometry directly. Ping is a separate entry kind registered by one test to show that a
 * kind from another mod is placed, kept and triggered.
 */
package com.fenvonex.saturn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.host.Host;
import com.fenvonex.saturn.api.wheel.WheelEntryKind;
import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.api.wheel.WheelSource;
import com.fenvonex.saturn.data.IconReference;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.wheel.WheelEntryKinds;
import com.fenvonex.saturn.runtime.wheel.WheelLayout;
import com.fenvonex.saturn.runtime.wheel.WheelService;
import com.fenvonex.saturn.runtime.wheel.WheelSlot;
import com.fenvonex.saturn.screen.wheel.WheelGeometry;
import com.fenvonex.saturn.screen.wheel.content.WheelContent;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Issue 9 jobs on the plain screens (no optional mods), with packs/wheel: t:shield toggles, t:bolt
 * adds 10 score then cools down.
 */
class WheelJobsTest {
    /**
     * t:bolt under the ability kind, compared against saved layouts.
     */
    private static final WheelSlot BOLT = WheelSlot.of(WheelEntryKinds.ABILITY, Identifier.parse("t:bolt"));
    private Host host;

    @BeforeEach
    void start() {
        this.host = Host.start("--datapack", "src/test/resources/packs/wheel");
        run("/saturn ability grant @s t:shield", "/saturn ability grant @s t:bolt");
    }

    @AfterEach
    void close() {
        this.host.close();
    }

    private String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(this.host.run(line));
        return out.toString();
    }

    /** Shield to slot 1, bolt to slot 2 on the configuration screen; closing sends the layout. */
    private void configure() {
        // Fixed screen positions, so moving the configuration screen's widgets moves these clicks.
        run("/wheel", "click 80 55", "click 80 180", "click 104 55", "click 104 180", "close");
    }

    @Test
    void radialWheelUsesPointedEntriesAndTheArmedOne() {
        configure();
        String out = run("press wheel", "screen");
        // The wheel has four pages, and the first shows the configured slots.
        assertTrue(out.contains("[screen] opened WheelMenuScreen") && out.contains("Page 1/4: Configured") && out.contains("Press V to u"), out);
        // Clicking the shield sector toggles it, and after a tick the tooltip reads On.
        assertTrue(run("click 213 50", "tick", "screen").contains("tooltip: t:shield | On"));
        // With the mouse on bolt's sector, the first wheel_use adds 10 score and the second is
        // refused while bolt cools down; releasing the key closes the screen.
        out = run("mouse 260 45", "key wheel_use", "key wheel_use", "release wheel", "/saturn resource get t:score");
        assertTrue(out.contains("[action bar] Cannot use: Still cooling down") && out.contains("[screen] closed")
                && out.contains("t:score = 10.00"), out);
        // Bolt is now the armed entry, so the HUD shows it and a later wheel_use is also refused
        // by the cooldown.
        assertTrue(run("hud").contains("t:bolt"));
        assertTrue(run("key wheel_use").contains("[action bar] Cannot use: Still cooling down"));
    }

    /** Another mod's kind: one entry, t:ping, that the server answers in chat. */
    record Ping() implements WheelEntryKind, WheelMenuEntry {
        public Identifier id() {
            return Identifier.parse("t:ping");
        }

        /**
         * One record is both the entry and its kind, so the entry's kind is itself.
         */
        public WheelEntryKind kind() {
            return this;
        }

        public Component displayName() {
            return Component.literal("Ping");
        }

        public Component title() {
            return this.displayName();
        }

        public boolean holdsEntry() {
            return true;
        }

        /**
         * Only t:ping exists for this kind.
         */
        public boolean exists(RegistryAccess access, Identifier id) {
            return id.equals(this.id());
        }

        /**
         * Answers in chat and reports the use as done.
         */
        public boolean trigger(ServerPlayer player, WheelSource source, Identifier id) {
            player.sendSystemMessage(Component.literal("pinged " + id));
            return true;
        }

        public Optional<IconReference> icon() {
            return Optional.empty();
        }

        public int accentColor() {
            return -1;
        }

        /**
         * Never cools down, so it is always usable.
         */
        public long cooldownTicks(Player player) {
            return 0;
        }

        public long cooldownLength(Player player) {
            return 0;
        }

        public boolean usable(Player player) {
            return true;
        }

        public List<Component> tooltip(Player player) {
            return List.of();
        }
    }

    @Test
    void anotherModsKindIsPlacedKeptAndUsed() {
        // The supplier offers one Ping to every player; the clicks pick it and place it in slot 1.
        WheelContent.register(new Ping(), player -> List.of(new Ping()));
        run("/wheel configure", "click 128 55", "click 80 180", "close");
        // The layout the server kept holds Ping's slot first.
        assertEquals(WheelSlot.of(new Ping(), Identifier.parse("t:ping")), this.host.player().getData(SaturnAttachments.WHEEL_LAYOUT).layout().orElseThrow().slots().get(0));
        // Binding the slot key lets it trigger the entry without opening the wheel.
        assertTrue(run("bind wheel_slot.1 49", "key wheel_slot.1").contains("[chat] pinged t:ping"));
    }

    @Test
    void pageKeysScrollWrapAndSlotKeys() {
        configure();
        String out = run("press wheel", "key wheel_next", "scroll -1", "screen");
        // Next goes from page 1 to 2, and scroll -1 moves one further to 3.
        assertTrue(out.contains("Page 3/4: Off Hand"), out);
        // wheel.wrap_pages is on by default: back past the first page comes to the last.
        out = run("key wheel_previous", "key wheel_previous", "key wheel_previous", "screen", "release wheel");
        // From page 3, three presses of previous go to 2, then 1, then wrap to 4.
        assertTrue(out.contains("Page 4/4"), out);
        // An unbound slot key presses nothing.
        out = run("key wheel_slot.2", "screen", "/saturn resource get t:score");
        // The wheel was released, so no screen is open, and score is untouched at 0.
        assertTrue(out.contains("[screen] none") && out.contains("t:score = 0.00"), out);
        // Slot keys use the configured page whatever page was shown.
        assertTrue(run("bind wheel_slot.2 50", "key wheel_slot.2", "/saturn resource get t:score").contains("t:score = 10.00"));
    }

    @Test
    void configurationPlacesAndClearsSlotsAndTheServerKeepsTheLayout() {
        // The last click, carrying a 1, clears slot 1 again, leaving slot 1 empty and bolt in slot
        // 2.
        String out = run("/wheel configure", "click 80 55", "click 80 180", "click 104 55", "click 104 180", "click 80 180 1", "close");
        assertTrue(out.contains("[screen] opened WheelConfigurationScreen") && out.contains("[screen] closed"), out);
        WheelLayout kept = this.host.player().getData(SaturnAttachments.WHEEL_LAYOUT).layout().orElseThrow();
        assertEquals(List.of(WheelSlot.EMPTY, BOLT), kept.slots().subList(0, 2));
        // Only bolt is left on the wheel, so shield appears in no tooltip.
        out = run("press wheel", "mouse 260 45", "screen");
        assertTrue(out.contains("tooltip: t:bolt") && !out.contains("t:shield"), out);
    }

    @Test
    void armedSelectionIsKeptAcrossARelogin() {
        configure();
        // Clicking bolt's sector arms it.
        run("press wheel", "mouse 260 45", "click 260 45", "release wheel", "tick");
        // Right after relog the HUD lacks the armed bolt; it returns after one tick.
        assertFalse(run("relog", "hud").contains("t:bolt"));
        assertTrue(run("tick", "hud").contains("t:bolt"));
    }

    @Test
    void respawnKeepsTheLayoutAndRunsRespawnRules() {
        configure();
        // Respawn keeps bolt in slot 2, and the respawn rule adds 1 score.
        run("respawn");
        WheelLayout kept = this.host.player().getData(SaturnAttachments.WHEEL_LAYOUT).layout().orElseThrow();
        assertEquals(BOLT, kept.slots().get(1));
        assertTrue(run("/saturn resource get t:score").contains("t:score = 1.00"));
    }

    @Test
    void hudCommandListsResetsAndOpensTheEditor() {
        String out = run("/hud");
        assertTrue(out.contains("resource_bars.saturn.self_hud (Resource Bars)") && out.contains("wheel.saturn.selection (Wheel Selection)"), out);
        assertTrue(run("/hud wheel.saturn.selection reset").contains("Reset HUD element wheel.saturn.selection"));
        // An unknown element id is not reset.
        assertFalse(run("/hud nope reset").contains("Reset HUD element"));
        assertTrue(run("/hud open").contains("[screen] opened HudManager$Editor \"HUD Layout\""));
        assertTrue(run("close", "key hud_layout").contains("[screen] opened HudManager$Editor"));
        // The drag moves the Resource Bars element by 75 and 92, leaving its top-left anchor at
        // 97, 96.
        assertTrue(run("drag 25 8 100 100", "close", "/hud").contains("(Resource Bars): anchor top_left at 97, 96"));
        run("/hud resource_bars.saturn.self_hud reset");
    }

    @Test
    void sanitizeEmptiesSlotsOfMissingAbilitiesInPlace() {
        WheelSlot gone = WheelSlot.of(WheelEntryKinds.ABILITY, Identifier.parse("t:gone"));
        // The missing t:gone slot becomes empty, both bolt slots keep their places, and the result
        // is padded with empty slots beyond the four given.
        WheelLayout kept = WheelService.sanitize(this.host.player(), new WheelLayout(List.of(gone, BOLT, WheelSlot.EMPTY, BOLT)));
        assertEquals(List.of(WheelSlot.EMPTY, BOLT, WheelSlot.EMPTY, BOLT, WheelSlot.EMPTY), kept.slots().subList(0, 5));
        // A null layout gives the empty layout.
        assertEquals(WheelLayout.EMPTY, WheelService.sanitize(this.host.player(), null));
    }

    @Test
    void geometrySectorsAndRing() {
        // -90 is the middle of sector 0, and every 90 degrees moves 3 sectors, so a sector spans
        // 30 degrees. Sector 0 runs from -105 to -75, which is why -104.5 is still sector 0 and
        // -105.5 wraps to 11.
        assertEquals(0, WheelGeometry.sectorAt(-90));
        assertEquals(3, WheelGeometry.sectorAt(0));
        assertEquals(6, WheelGeometry.sectorAt(90));
        assertEquals(11, WheelGeometry.sectorAt(-105.5));
        assertEquals(0, WheelGeometry.sectorAt(-104.5));
        // On a 208 by 208 area at scale 1, the outer radius fits within half the width, 104.
        WheelGeometry.Ring ring = WheelGeometry.ring(208, 208, 1.0);
        assertTrue(ring.outerRadius() <= 104 && ring.innerRadius() < ring.iconRadius() && ring.iconRadius() < ring.outerRadius());
        // At angle 0 the point lies one outer radius to the right of the centre, 104.
        assertEquals(104, ring.x(0, ring.outerRadius()) - ring.outerRadius(), 1e-9);
        // At -90 the point lies one radius above the centre, since screen y grows downwards.
        assertEquals(104 - ring.outerRadius(), ring.y(-90, ring.outerRadius()), 1e-9);
    }
}
