/*
 * The reply to a request, echoing its request id with a status and, only on success, the snapshot.
 * The two factories cover both cases, and the constructor, which decoding also goes through,
 * enforces that pairing.
 */
package com.fenvonex.saturn.data.information.model;

import com.fenvonex.saturn.data.information.PlayerViewSnapshot;
import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;
import java.util.Optional;

public record PlayerViewResult(long requestId, Status status, Optional<PlayerViewSnapshot> snapshot) {
    public static final Codec<PlayerViewResult> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.LONG.fieldOf("request").forGetter(PlayerViewResult::requestId),
            Status.CODEC.fieldOf("status").forGetter(PlayerViewResult::status),
            PlayerViewSnapshot.CODEC.optionalFieldOf("snapshot").forGetter(PlayerViewResult::snapshot)
    ).apply(i, PlayerViewResult::new));

    public PlayerViewResult {
        Objects.requireNonNull(status);
        Objects.requireNonNull(snapshot);
        // SUCCESS must come with a snapshot and every other status without one: SUCCESS with an
        // empty snapshot throws, as does DENIED with a snapshot present.
        if ((status == Status.SUCCESS) != snapshot.isPresent())
            throw new IllegalArgumentException("Only a successful result has a snapshot");
    }

    public static PlayerViewResult success(long requestId, PlayerViewSnapshot snapshot) {
        return new PlayerViewResult(requestId, Status.SUCCESS, Optional.of(snapshot));
    }

    /**
     * Passing SUCCESS here throws, since it would give a success with no snapshot.
     */
    public static PlayerViewResult failure(long requestId, Status status) {
        return new PlayerViewResult(requestId, status, Optional.empty());
    }

    public enum Status {SUCCESS, DENIED, NOT_FOUND, CORRUPT, UNSUPPORTED, FAILED;
        public static final Codec<Status> CODEC = ExtraEnumCodecs.enumCodec(Status.class);
    }
}
