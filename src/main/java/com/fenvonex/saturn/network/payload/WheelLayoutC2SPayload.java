/*
 * Sends a whole WheelLayout as one payload; its stream codec reuses WheelLayout.STREAM_CODEC and
 * maps between the layout and this wrapper.
 */
package com.fenvonex.saturn.network.payload;

import com.fenvonex.saturn.runtime.wheel.WheelLayout;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

public record WheelLayoutC2SPayload(WheelLayout layout) implements CustomPacketPayload {
    public static final Type<WheelLayoutC2SPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("saturn", "wheel_layout_c2s"));
    /**
     * Needs RegistryFriendlyByteBuf because the layout codec it wraps is typed on that buffer, so
     * it cannot run over a plain ByteBuf.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WheelLayoutC2SPayload> STREAM_CODEC =
            WheelLayout.STREAM_CODEC.map(WheelLayoutC2SPayload::new, WheelLayoutC2SPayload::layout);

    @Override
    public @NonNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
