/*
 * Server handlers for the three wheel payloads. A triggered action is passed to WheelService,
 * while a submitted layout or armed selection is first sanitized by WheelService and then stored
 * on the player's wheel-layout attachment.
 */
package com.fenvonex.saturn.network;

import com.fenvonex.saturn.network.payload.WheelActionC2SPayload;
import com.fenvonex.saturn.network.payload.WheelLayoutC2SPayload;
import com.fenvonex.saturn.network.payload.WheelSelectionC2SPayload;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.wheel.WheelEntryKinds;
import com.fenvonex.saturn.runtime.wheel.WheelService;
import com.fenvonex.saturn.runtime.wheel.WheelSourceTypes;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

final class WheelNetworkHandler {
    static void action(WheelActionC2SPayload payload, IPayloadContext context) {
        // Packets whose context player is not a ServerPlayer are ignored, and the same guard opens
        // each handler.
        if (!(context.player() instanceof ServerPlayer player)) return;
        // Unknown source or kind ids reach trigger as null instead of being rejected here.
        WheelService.trigger(player, WheelSourceTypes.byId(payload.source()).orElse(null), WheelEntryKinds.byId(payload.kind()).orElse(null), payload.id(), payload.enabled());
    }

    static void layout(WheelLayoutC2SPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;
        player.getData(SaturnAttachments.WHEEL_LAYOUT).setLayout(WheelService.sanitize(player, payload.layout()));
    }

    static void selection(WheelSelectionC2SPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;
        // An empty armed value is passed on as null.
        player.getData(SaturnAttachments.WHEEL_LAYOUT).setArmed(WheelService.sanitizeArmed(payload.armed().orElse(null)));
    }
}
