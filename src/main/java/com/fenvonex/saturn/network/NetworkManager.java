/*
 * Registers the mod's network payloads when NeoForge fires RegisterPayloadHandlersEvent, which it
 * receives through EventBusSubscriber. There are three serverbound wheel payloads and one
 * clientbound open-screen payload.
 */
package com.fenvonex.saturn.network;

import com.fenvonex.saturn.network.payload.OpenScreenS2CPayload;
import com.fenvonex.saturn.network.payload.WheelActionC2SPayload;
import com.fenvonex.saturn.network.payload.WheelLayoutC2SPayload;
import com.fenvonex.saturn.network.payload.WheelSelectionC2SPayload;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.MainThreadPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * 注册客户端与服务端之间的 payload。
 */
@SuppressWarnings("unused")
@EventBusSubscriber
public final class NetworkManager {
    @SubscribeEvent
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The registrar uses protocol version "1", and NeoForge treats sides reporting different
        // versions as incompatible.
        PayloadRegistrar registrar = event.registrar("1");
        // Each handler is wrapped in MainThreadPayloadHandler so it runs on the main game thread
        // instead of the network thread, letting handlers read and change entities and attachments
        // directly.
        registrar.playToServer(WheelActionC2SPayload.TYPE, WheelActionC2SPayload.STREAM_CODEC, new MainThreadPayloadHandler<>(WheelNetworkHandler::action)).playToServer(WheelLayoutC2SPayload.TYPE, WheelLayoutC2SPayload.STREAM_CODEC, new MainThreadPayloadHandler<>(WheelNetworkHandler::layout)).playToServer(WheelSelectionC2SPayload.TYPE, WheelSelectionC2SPayload.STREAM_CODEC, new MainThreadPayloadHandler<>(WheelNetworkHandler::selection)).playToClient(OpenScreenS2CPayload.TYPE, OpenScreenS2CPayload.STREAM_CODEC, new MainThreadPayloadHandler<>(ClientNetworkHandler::onOpenScreen));
    }
}
