/*
 * A numbered request for a set of fields of one player view, checked and made immutable on
 * construction.
 */
package com.fenvonex.saturn.data.information.model;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Objects;

import net.minecraft.resources.Identifier;

public record PlayerViewRequest(long requestId, PlayerViewRef ref, List<Identifier> fields) {
    public static final Codec<PlayerViewRequest> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.LONG.fieldOf("request").forGetter(PlayerViewRequest::requestId),
            PlayerViewRef.CODEC.fieldOf("ref").forGetter(PlayerViewRequest::ref),
            Identifier.CODEC.listOf().fieldOf("fields").forGetter(PlayerViewRequest::fields)
    ).apply(i, PlayerViewRequest::new));

    public PlayerViewRequest {
        Objects.requireNonNull(ref);
        // Unmodifiable copy, so later changes to the caller's list don't reach the request; a null
        // list or element throws, and duplicates are kept and count toward the limit, so 257 ids
        // throw.
        fields = List.copyOf(fields);
        if (fields.size() > 256) throw new IllegalArgumentException("Too many requested player view fields");
    }
}
