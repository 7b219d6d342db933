/*
 * Identifies one player view by account, source identifier and a record id within that source, and
 * round-trips through a codec that limits the record id to 1 to 256 characters.
 */
package com.fenvonex.saturn.data.information.model;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;

public record PlayerViewRef(UUID accountId, Identifier source, String recordId) {
    public static final Codec<PlayerViewRef> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("account").forGetter(PlayerViewRef::accountId),
            Identifier.CODEC.fieldOf("source").forGetter(PlayerViewRef::source),
            Codec.string(1, 256).fieldOf("record").forGetter(PlayerViewRef::recordId)
    ).apply(i, PlayerViewRef::new));

    public PlayerViewRef {
        Objects.requireNonNull(accountId);
        Objects.requireNonNull(source);
        // Stricter than the codec: a blank id such as three spaces has a valid length but is still
        // rejected.
        if (recordId == null || recordId.isBlank() || recordId.length() > 256)
            throw new IllegalArgumentException("Invalid player view record id");
    }

    /**
     * Points at saturn:current with record id current; a null account throws.
     */
    public static PlayerViewRef current(UUID account) {
        return new PlayerViewRef(account, Identifier.fromNamespaceAndPath("saturn", "current"), "current");
    }
}
