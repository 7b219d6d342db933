/*
 * Sends the currently armed wheel slot as an optional integer; an empty value means nothing is
 * armed.
 */
package com.fenvonex.saturn.network.payload;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

/** The armed wheel selection; empty disarms. */
public record WheelSelectionC2SPayload(Optional<Integer> armed) implements CustomPacketPayload {
    public static final Type<WheelSelectionC2SPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("saturn", "wheel_selection_c2s"));
    /**
     * Writes a presence flag and then a var-int, so a small non-negative index takes one byte
     * while a negative one would take five.
     */
    public static final StreamCodec<ByteBuf, WheelSelectionC2SPayload> STREAM_CODEC =
            ByteBufCodecs.optional(ByteBufCodecs.VAR_INT).map(WheelSelectionC2SPayload::new, WheelSelectionC2SPayload::armed);

    @Override
    public @NonNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
