/*
 * Holds a player's optional wheel layout and optional armed index, both mutable and saved by a
 * codec in which either may be missing.
 */
package com.fenvonex.saturn.attachment;

import com.fenvonex.saturn.runtime.wheel.WheelLayout;
import com.fenvonex.saturn.util.codec.OptionalCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.OptionalInt;

import org.jspecify.annotations.Nullable;

/** A player's saved wheel layout and the wheel entry last armed. */
public final class WheelLayoutAttachment {
    /**
     * The getters here are the same accessors callers use, so what is saved is exactly what
     * layout() and armed() report.
     */
    public static final Codec<WheelLayoutAttachment> CODEC = RecordCodecBuilder.create(i -> i.group(
            WheelLayout.CODEC.optionalFieldOf("layout").forGetter(WheelLayoutAttachment::layout),
            OptionalCodecs.intCodec("armed").forGetter(WheelLayoutAttachment::armed)
    ).apply(i, WheelLayoutAttachment::new));

    private @Nullable WheelLayout layout;
    private OptionalInt armed;

    public WheelLayoutAttachment() {
        this(Optional.empty(), OptionalInt.empty());
    }

    private WheelLayoutAttachment(Optional<WheelLayout> layout, OptionalInt armed) {
        // Absence is held as null inside and turned back into an Optional by layout().
        this.layout = layout.orElse(null);
        this.armed = armed;
    }

    public Optional<WheelLayout> layout() {
        return Optional.ofNullable(this.layout);
    }

    public void setLayout(@Nullable WheelLayout layout) {
        this.layout = layout;
    }

    public OptionalInt armed() {
        return this.armed;
    }

    /**
     * Clearing means passing OptionalInt.empty(); null is not accepted as absence here.
     */
    public void setArmed(OptionalInt armed) {
        this.armed = armed;
    }
}
