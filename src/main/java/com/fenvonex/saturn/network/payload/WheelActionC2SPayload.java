/*
 * Sends a wheel action as three identifiers and an optional on/off flag; STREAM_CODEC writes them
 * in the order source, kind, id, enabled and reads them back in that same order, so both sides
 * must agree on it.
 */
package com.fenvonex.saturn.network.payload;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

/**
 * Uses a wheel entry; with enabled present, asks for that on/off state instead of a plain press.
 */
public record WheelActionC2SPayload(Identifier source, Identifier kind, Identifier id, Optional<Boolean> enabled) implements CustomPacketPayload {
    public static final Type<WheelActionC2SPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("saturn", "wheel_action_c2s"));
    /**
     * ByteBufCodecs.optional writes a presence flag before the boolean, so an empty enabled costs
     * one byte and a present one costs two.
     */
    public static final StreamCodec<ByteBuf, WheelActionC2SPayload> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, WheelActionC2SPayload::source, Identifier.STREAM_CODEC, WheelActionC2SPayload::kind,
            Identifier.STREAM_CODEC, WheelActionC2SPayload::id, ByteBufCodecs.optional(ByteBufCodecs.BOOL), WheelActionC2SPayload::enabled,
            WheelActionC2SPayload::new);

    @Override
    public @NonNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
