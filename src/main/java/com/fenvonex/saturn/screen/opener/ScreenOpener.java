/*
 * Server side of opening a screen: wraps the data in a payload and sends it to one player only.
 */
package com.fenvonex.saturn.screen.opener;

import com.fenvonex.saturn.network.payload.OpenScreenS2CPayload;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ScreenOpener {
    private ScreenOpener() {
    }

    public static void open(ServerPlayer player, OpenScreenData data) {
        PacketDistributor.sendToPlayer(player, new OpenScreenS2CPayload(data));
    }
}
