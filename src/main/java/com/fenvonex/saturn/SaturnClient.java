/*
 * Client-only setup that registers the resource bar overlay entries and the wheel selection entry.
 * It offers a config screen only when a mod with id jupiter is loaded.
 */
package com.fenvonex.saturn;

import com.fenvonex.saturn.compat.JupiterConfigScreen;
import com.fenvonex.saturn.screen.resourcebar.ResourceBarOverlay;
import com.fenvonex.saturn.screen.wheel.WheelSelectionEntry;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@EventBusSubscriber(Dist.CLIENT)
public final class SaturnClient {
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        ResourceBarOverlay.registerEntries();
        WheelSelectionEntry.register();
        // The factory ignores the container argument and builds the screen from the parent screen
        // alone.
        if (ModList.get().isLoaded("jupiter"))
            event.getContainer().registerExtensionPoint(IConfigScreenFactory.class, (container, parent) -> JupiterConfigScreen.create(parent));
    }
}
