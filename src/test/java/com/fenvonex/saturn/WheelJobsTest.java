package com.fenvonex.saturn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonex.host.Host;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.wheel.WheelEntryKinds;
import com.fenvonex.saturn.runtime.wheel.WheelLayout;
import com.fenvonex.saturn.runtime.wheel.WheelService;
import com.fenvonex.saturn.runtime.wheel.WheelSlot;
import com.fenvonex.saturn.screen.wheel.WheelGeometry;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Issue 9 jobs on the plain screens (no optional mods), with packs/wheel: t:shield toggles, t:bolt
 * adds 10 score then cools down.
 */
class WheelJobsTest {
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
        run("/wheel", "click 80 55", "click 80 180", "click 104 55", "click 104 180", "close");
    }

    @Test
    void radialWheelUsesPointedEntriesAndTheArmedOne() {
        configure();
        String out = run("press wheel", "screen");
        assertTrue(out.contains("[screen] opened WheelMenuScreen") && out.contains("Page 1/4: Configured") && out.contains("Press V to u"), out);
        assertTrue(run("click 213 50", "tick", "screen").contains("tooltip: t:shield | On"));
        out = run("mouse 260 45", "key wheel_use", "key wheel_use", "release wheel", "/saturn resource get t:score");
        assertTrue(out.contains("[action bar] Cannot use: Still cooling down") && out.contains("[screen] closed")
                && out.contains("t:score = 10.00"), out);
        assertTrue(run("hud").contains("t:bolt"));
        assertTrue(run("key wheel_use").contains("[action bar] Cannot use: Still cooling down"));
    }

    @Test
    void pageKeysScrollWrapAndSlotKeys() {
        configure();
        String out = run("press wheel", "key wheel_next", "scroll -1", "screen");
        assertTrue(out.contains("Page 3/4: Off Hand"), out);
        // wheel.wrap_pages is on by default: back past the first page comes to the last.
        out = run("key wheel_previous", "key wheel_previous", "key wheel_previous", "screen", "release wheel");
        assertTrue(out.contains("Page 4/4"), out);
        // Slot keys use the configured page whatever page was shown.
        assertTrue(run("bind wheel_slot.2 50", "key wheel_slot.2", "/saturn resource get t:score").contains("t:score = 10.00"));
    }

    @Test
    void configurationPlacesAndClearsSlotsAndTheServerKeepsTheLayout() {
        String out = run("/wheel configure", "click 80 55", "click 80 180", "click 104 55", "click 104 180", "click 80 180 1", "close");
        assertTrue(out.contains("[screen] opened WheelConfigurationScreen") && out.contains("[screen] closed"), out);
        WheelLayout kept = this.host.player().getData(SaturnAttachments.WHEEL_LAYOUT).layout().orElseThrow();
        assertEquals(List.of(WheelSlot.EMPTY, BOLT), kept.slots().subList(0, 2));
        out = run("press wheel", "mouse 260 45", "screen");
        assertTrue(out.contains("tooltip: t:bolt") && !out.contains("t:shield"), out);
    }

    @Test
    void armedSelectionIsKeptAcrossARelogin() {
        configure();
        run("press wheel", "mouse 260 45", "click 260 45", "release wheel", "tick");
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(this.host.player()));
        assertFalse(run("hud").contains("t:bolt"));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(this.host.player()));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        assertTrue(run("tick", "hud").contains("t:bolt"));
    }

    @Test
    void hudCommandListsResetsAndOpensTheEditor() {
        String out = run("/hud");
        assertTrue(out.contains("resource_bars.saturn.self_hud (Resource Bars)") && out.contains("wheel.saturn.selection (Wheel Selection)"), out);
        assertTrue(run("/hud wheel.saturn.selection reset").contains("Reset HUD element wheel.saturn.selection"));
        assertFalse(run("/hud nope reset").contains("Reset HUD element"));
        assertTrue(run("/hud open").contains("[screen] opened HudManager$Editor \"HUD Layout\""));
        assertTrue(run("close", "key hud_layout").contains("[screen] opened HudManager$Editor"));
    }

    @Test
    void sanitizeEmptiesSlotsOfMissingAbilitiesInPlace() {
        WheelSlot gone = WheelSlot.of(WheelEntryKinds.ABILITY, Identifier.parse("t:gone"));
        WheelLayout kept = WheelService.sanitize(this.host.player(), new WheelLayout(List.of(gone, BOLT, WheelSlot.EMPTY, BOLT)));
        assertEquals(List.of(WheelSlot.EMPTY, BOLT, WheelSlot.EMPTY, BOLT, WheelSlot.EMPTY), kept.slots().subList(0, 5));
        assertEquals(WheelLayout.EMPTY, WheelService.sanitize(this.host.player(), null));
    }

    @Test
    void geometrySectorsAndRing() {
        assertEquals(0, WheelGeometry.sectorAt(-90));
        assertEquals(3, WheelGeometry.sectorAt(0));
        assertEquals(6, WheelGeometry.sectorAt(90));
        assertEquals(11, WheelGeometry.sectorAt(-105.5));
        assertEquals(0, WheelGeometry.sectorAt(-104.5));
        WheelGeometry.Ring ring = WheelGeometry.ring(208, 208, 1.0);
        assertTrue(ring.outerRadius() <= 104 && ring.innerRadius() < ring.iconRadius() && ring.iconRadius() < ring.outerRadius());
        assertEquals(104, ring.x(0, ring.outerRadius()) - ring.outerRadius(), 1e-9);
        assertEquals(104 - ring.outerRadius(), ring.y(-90, ring.outerRadius()), 1e-9);
    }
}
