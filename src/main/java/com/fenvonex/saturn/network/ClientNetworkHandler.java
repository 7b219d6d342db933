/*
 * Client-side receiver that hands the data of each open-screen payload to ClientScreenDispatcher;
 * the payload context is not used.
 */
package com.fenvonex.saturn.network;

import com.fenvonex.saturn.network.payload.OpenScreenS2CPayload;
import com.fenvonex.saturn.screen.opener.ClientScreenDispatcher;

import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S2C 包的客户端处理。
 */
public final class ClientNetworkHandler {
    static void onOpenScreen(OpenScreenS2CPayload payload, IPayloadContext context) {
        ClientScreenDispatcher.onPacket(payload.data());
    }
}
