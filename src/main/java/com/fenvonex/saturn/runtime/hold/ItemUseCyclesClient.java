/*
 * Clears all client-side item-use sessions when the local player logs out, so none carry into a
 * later connection.
 */
package com.fenvonex.saturn.runtime.hold;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

@EventBusSubscriber(Dist.CLIENT)
public final class ItemUseCyclesClient {
    private ItemUseCyclesClient() {
    }

    @SubscribeEvent
    public static void onDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        ItemUseCycles.clear(true);
    }
}
