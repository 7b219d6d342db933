/*
 * Registers the client-side /hud and /wheel command trees when the client command registration
 * event fires; the annotation limits this subscriber to the client distribution.
 */
package com.fenvonex.saturn.command;

import com.fenvonex.saturn.command.client.HudCommand;
import com.fenvonex.saturn.command.client.WheelCommand;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

@EventBusSubscriber(Dist.CLIENT)
public final class ClientCommandManager {
    private ClientCommandManager() {
    }

    @SubscribeEvent
    public static void register(RegisterClientCommandsEvent event) {
        // Each builder is registered as its own top-level literal, so these commands sit directly
        // at the client dispatcher's root rather than under a shared prefix.
        event.getDispatcher().register(HudCommand.node());
        event.getDispatcher().register(WheelCommand.node());
    }
}
