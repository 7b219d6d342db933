/*
 * Metadata for an assembled player view: the reference it answers, a snapshot id, the kind of
 * source, optional capture wall-clock and game times, and when it was assembled. The codec writes
 * the snapshot id under the key snapshot, the source kind under kind and the capture game time
 * under game_time. The two capture times may be absent from encoded data, while every other key is
 * required.
 */
package com.fenvonex.saturn.data.information.model;

import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;

public record PlayerViewMeta(PlayerViewRef ref, UUID snapshotId, SourceKind sourceKind, Optional<Long> capturedAt,
                             Optional<Long> capturedGameTime, long assembledAt) {
    public static final Codec<PlayerViewMeta> CODEC = RecordCodecBuilder.create(i -> i.group(
            PlayerViewRef.CODEC.fieldOf("ref").forGetter(PlayerViewMeta::ref),
            UUIDUtil.CODEC.fieldOf("snapshot").forGetter(PlayerViewMeta::snapshotId),
            SourceKind.CODEC.fieldOf("kind").forGetter(PlayerViewMeta::sourceKind),
            Codec.LONG.optionalFieldOf("captured_at").forGetter(PlayerViewMeta::capturedAt),
            Codec.LONG.optionalFieldOf("game_time").forGetter(PlayerViewMeta::capturedGameTime),
            Codec.LONG.fieldOf("assembled_at").forGetter(PlayerViewMeta::assembledAt)
    ).apply(i, PlayerViewMeta::new));

    public PlayerViewMeta {
        Objects.requireNonNull(ref);
        Objects.requireNonNull(snapshotId);
        Objects.requireNonNull(sourceKind);
        // An absent time must be Optional.empty(), which the codec's optional fields produce;
        // passing null throws here.
        Objects.requireNonNull(capturedAt);
        Objects.requireNonNull(capturedGameTime);
    }

    public enum SourceKind {LIVE, SAVED, ARCHIVE, SUMMARY;
        public static final Codec<SourceKind> CODEC = ExtraEnumCodecs.enumCodec(SourceKind.class);
    }
}
