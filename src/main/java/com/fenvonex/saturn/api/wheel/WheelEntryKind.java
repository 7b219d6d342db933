/*
 * Describes a category of wheel entry: its id and name, whether it holds an entry, whether an id
 * exists in the registries, and how an entry triggers or is directed for a player.
 */
package com.fenvonex.saturn.api.wheel;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Source-neutral identity for one wheel entry category.
 */
public interface WheelEntryKind {
    Identifier id();

    /**
     * Identity is the id alone; a null other gives false.
     */
    default boolean is(WheelEntryKind other) {
        return other != null && this.id().equals(other.id());
    }

    Component displayName();

    boolean holdsEntry();

    boolean exists(RegistryAccess registryAccess, Identifier id);

    boolean trigger(ServerPlayer player, WheelSource source, Identifier id);

    default boolean directed(ServerPlayer player, WheelSource source, Identifier id, boolean held) {
        return false;
    }
}
