/*
 * Carries one OpenScreenData from server to client. The stream codec writes the codec returned by
 * the value's streamCodec() as an entry of the OPEN_SCREEN_DATA registry, then encodes the body
 * with that same codec. On read, Function.identity() uses the decoded registry entry directly as
 * the body codec, so every such codec must be registered on both sides.
 */
package com.fenvonex.saturn.network.payload;

import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.screen.opener.OpenScreenData;

import java.util.function.Function;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

public record OpenScreenS2CPayload(OpenScreenData data) implements CustomPacketPayload {
    public static final Type<OpenScreenS2CPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("saturn", "open_screen_s2c"));
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenScreenS2CPayload> STREAM_CODEC = ByteBufCodecs.registry(SaturnResourceKeys.OPEN_SCREEN_DATA)
            .dispatch(OpenScreenData::streamCodec, Function.identity()).map(OpenScreenS2CPayload::new, OpenScreenS2CPayload::data);

    @Override
    public @NonNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
