/*
 * An immutable page of exactly twelve wheel slots; the compact constructor normalizes every list
 * it gets, including decoded ones, so the codecs and with() always yield twelve.
 */
package com.fenvonex.saturn.runtime.wheel;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** The twelve slots of a player's configured wheel page. */
public record WheelLayout(List<WheelSlot> slots) {
    /**
     * The constructor turns this into twelve EMPTY slots.
     */
    public static final WheelLayout EMPTY = new WheelLayout(List.of());
    public static final Codec<WheelLayout> CODEC = WheelSlot.CODEC.listOf().xmap(WheelLayout::new, WheelLayout::slots);
    public static final StreamCodec<RegistryFriendlyByteBuf, WheelLayout> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    public WheelLayout {
        // Always twelve: missing slots are empty and extra ones are dropped, so slot(0..11)
        // never fails.
        List<WheelSlot> twelve = new ArrayList<>(slots.subList(0, Math.min(slots.size(), 12)));
        while (twelve.size() < 12) twelve.add(WheelSlot.EMPTY);
        // List.copyOf makes the layout immutable and rejects a null slot with a
        // NullPointerException. Example: three slots give those three plus nine EMPTY; fourteen
        // slots keep the first twelve.
        slots = List.copyOf(twelve);
    }

    public WheelSlot slot(int index) {
        // An index outside 0 to 11 throws IndexOutOfBoundsException.
        return this.slots.get(index);
    }

    /**
     * This layout is left unchanged; the result is a new layout with the one slot replaced.
     */
    public WheelLayout with(int index, WheelSlot slot) {
        List<WheelSlot> slots = new ArrayList<>(this.slots);
        slots.set(index, slot);
        return new WheelLayout(slots);
    }
}
