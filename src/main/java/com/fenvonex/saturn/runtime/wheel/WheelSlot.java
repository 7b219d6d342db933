/*
 * A wheel slot that refers to an entry by kind and id. Its codec stores only the kind's id and, on
 * decode, looks the kind up again through WheelEntryKinds; both parts must be present and known,
 * or the slot reads as EMPTY.
 */
package com.fenvonex.saturn.runtime.wheel;

import com.fenvonex.saturn.api.wheel.WheelEntryKind;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * One layout slot: an entry named by its kind and id, or EMPTY. Slots compare by kind id and
 * entry id.
 */
public record WheelSlot(@Nullable WheelEntryKind kind, @Nullable Identifier id) {
    public static final WheelSlot EMPTY = new WheelSlot(null, null);
    // An unknown kind or a half-written slot reads as EMPTY, so one stale slot never loses the
    // whole layout.
    public static final Codec<WheelSlot> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.optionalFieldOf("kind").forGetter(slot -> Optional.ofNullable(slot.kind()).map(WheelEntryKind::id)),
            Identifier.CODEC.optionalFieldOf("id").forGetter(slot -> Optional.ofNullable(slot.id()))
    ).apply(i, (kind, id) -> id.flatMap(entry -> kind.flatMap(WheelEntryKinds::byId).map(known -> of(known, entry))).orElse(EMPTY)));

    /**
     * Arguments are not checked; a null argument gives a slot that isEmpty reports as empty.
     */
    public static WheelSlot of(WheelEntryKind kind, Identifier id) {
        return new WheelSlot(kind, id);
    }

    public boolean isEmpty() {
        // A slot missing either part counts as empty, even when it is not equal to EMPTY.
        return this.kind == null || this.id == null;
    }

    private @Nullable Identifier kindId() {
        return this.kind == null ? null : this.kind.id();
    }

    @Override
    public boolean equals(Object other) {
        // Kinds compare by id, so two kind instances with the same id make equal slots; this lets
        // WheelSources.inLayout match a freshly built slot.
        return other instanceof WheelSlot slot && Objects.equals(this.kindId(), slot.kindId()) && Objects.equals(this.id, slot.id);
    }

    @Override
    public int hashCode() {
        // Hashes the same parts that equals compares, so the two stay consistent.
        return Objects.hash(this.kindId(), this.id);
    }
}
