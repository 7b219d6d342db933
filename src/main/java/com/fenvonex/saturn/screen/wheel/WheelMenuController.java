/*
 * Drives the wheel from the client tick. With no screen open, the wheel key opens the radial
 * screen, and the use and slot keys fire selections directly. While the wheel screen is open it
 * receives the key events, so this class finds presses by comparing physical key states with the
 * previous tick. Each use becomes a selection from WheelSelectionState and is sent to the server
 * as a payload. open remembers the wheel screen so no other screen is treated as the wheel, and
 * screenRemoved must clear it when that screen goes away.
 */
package com.fenvonex.saturn.screen.wheel;

import com.fenvonex.saturn.config.SaturnConfig;
import com.fenvonex.saturn.network.payload.WheelActionC2SPayload;
import com.fenvonex.saturn.registry.SaturnKeyMappings;
import com.fenvonex.saturn.registry.SaturnKeyMappings.KeyMappingHolder;
import com.fenvonex.saturn.runtime.wheel.WheelSelection;
import com.mojang.blaze3d.platform.Window;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * Reads the wheel keys: opens and closes the radial screen, turns its pages and sends each use to
 * the server.
 */
@EventBusSubscriber(Dist.CLIENT)
public final class WheelMenuController {
    /**
     * Pointer distance from the centre, in GUI pixels, under which the pointed sector stays as
     * it was.
     */
    private static final double DEAD_ZONE = 12.0D;
    /**
     * The last sector chosen outside the dead zone. It is kept between calls so a pointer near the
     * centre keeps the earlier choice.
     */
    private static int pointed;
    /**
     * The radial screen this class opened, or null. It is compared with the current screen by
     * reference.
     */
    private static @Nullable Screen open;
    /**
     * Physical key states of the last tick: while the wheel is open the screen has the keyboard, so
     * its presses are edges.
     */
    private static boolean wheelHeld, useHeld, previousHeld, nextHeld;

    private WheelMenuController() {
    }

    public static int pointedSector() {
        Minecraft minecraft = Minecraft.getInstance();
        Window window = minecraft.getWindow();
        // Pointer offset from the window's centre, in GUI-scaled pixels.
        double dx = minecraft.mouseHandler.getScaledXPos(window) - window.getGuiScaledWidth() / 2.0D;
        double dy = minecraft.mouseHandler.getScaledYPos(window) - window.getGuiScaledHeight() / 2.0D;
        // With screen y pointing down, atan2 gives angles clockwise from the right, as sectorAt
        // expects. Example: a pointer 20 px straight above the centre gives -90 degrees, which is
        // sector 0.
        if (Math.hypot(dx, dy) >= DEAD_ZONE) pointed = WheelGeometry.sectorAt(Math.toDegrees(Math.atan2(dy, dx)));
        return pointed;
    }

    /** Uses and arms the pointed entry; pointing at an empty sector disarms. */
    public static void usePointed(WheelSelection.Method method) {
        // Numbers count across pages: sector 5 on page 2 is number 29.
        int number = WheelSelectionState.page() * 12 + pointedSector();
        WheelSelection selection = WheelSelectionState.selection(number, method);
        // The selection is armed before it is sent. An empty sector stores -1, which disarms the
        // use key.
        WheelSelectionState.restore(selection == null ? -1 : number);
        if (selection != null) send(selection);
    }

    public static boolean scrollTurnsPages() {
        return SaturnConfig.WHEEL_SCROLL_SWITCH.get();
    }

    public static void stepPage(int delta) {
        // The config decides whether stepping past either end wraps round or stops.
        WheelSelectionState.step(delta, SaturnConfig.WHEEL_WRAP_PAGES.get());
    }

    public static void screenRemoved(Screen screen) {
        // The wheel is forgotten only if the removed screen is the one this class opened.
        if (screen == open) open = null;
    }

    private static void use(int number) {
        // Always reports the KEY method. An empty sector or a disarmed number sends nothing.
        WheelSelection selection = WheelSelectionState.selection(number, WheelSelection.Method.KEY);
        if (selection != null) send(selection);
    }

    private static void send(WheelSelection selection) {
        // Sends ids only: the source, the entry kind and the entry. The last field is always empty
        // from here.
        ClientPacketDistributor.sendToServer(new WheelActionC2SPayload(selection.source().id(), selection.entry().kind().id(),
                selection.entry().id(), Optional.empty()));
    }

    private static boolean clicked(KeyMappingHolder key) {
        // Drains every queued click so old presses cannot fire later. Several presses in one tick
        // count as one.
        boolean clicked = false;
        while (key.consumeClick()) clicked = true;
        return clicked;
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Pages are rebuilt every tick, before the null check, so they are emptied when there is
        // no player.
        WheelSelectionState.refresh(minecraft.player);
        if (minecraft.player == null) return;
        // All physical states are read before branching so the held flags below update every tick,
        // whichever branch runs.
        boolean wheel = SaturnKeyMappings.WHEEL.isPhysicallyDown();
        boolean use = SaturnKeyMappings.WHEEL_USE.isPhysicallyDown();
        boolean previous = SaturnKeyMappings.WHEEL_PREVIOUS.isPhysicallyDown();
        boolean next = SaturnKeyMappings.WHEEL_NEXT.isPhysicallyDown();
        if (minecraft.screen == null) {
            // open is assigned in the same expression, before setScreen runs, so the new screen is
            // already known as the wheel.
            if (clicked(SaturnKeyMappings.WHEEL)) minecraft.setScreen(open = WheelScreens.radial());
            else {
                // The use key fires the armed selection; slot keys use the configured page, always
                // the first.
                if (clicked(SaturnKeyMappings.WHEEL_USE)) use(WheelSelectionState.number());
                // Each slot key clicked this tick fires, in slot order, after any use-key
                // selection.
                for (int slot = 0; slot < 12; slot++) if (clicked(SaturnKeyMappings.WHEEL_SLOTS.get(slot))) use(slot);
            }
        } else if (minecraft.screen == open) {
            // Held, letting go of the wheel key closes the wheel; otherwise pressing it again does.
            if (SaturnConfig.WHEEL_HOLD.get() ? !wheel : wheel && !wheelHeld) minecraft.setScreen(null);
            else {
                // Rising edges only, so a key held across ticks acts once.
                if (use && !useHeld) usePointed(WheelSelection.Method.KEY);
                if (previous && !previousHeld) stepPage(-1);
                if (next && !nextHeld) stepPage(1);
            }
        }
        // These are stored every tick, so on the tick after the wheel opens, the still-held wheel
        // key is not seen as a new press and does not close it.
        wheelHeld = wheel;
        useHeld = use;
        previousHeld = previous;
        nextHeld = next;
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // The next player starts unarmed, so WheelSelectionSync restores that player's
        // own selection.
        WheelSelectionState.restore(-1);
        // Refreshing with no player empties the pages and clamps the page index to 0.
        WheelSelectionState.refresh(null);
    }
}
