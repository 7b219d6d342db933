/*
 * Lists a source's wheel entries for a player who may be null; the list may hold null slots.
 */
package com.fenvonex.saturn.api.wheel;

import java.util.List;

import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

@FunctionalInterface
public interface WheelMenuProvider {
    List<@Nullable WheelMenuEntry> entries(@Nullable Player player, WheelSource source);
}
