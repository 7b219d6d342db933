/*
 * Supplies wheel menu entries for a player; available returns every option unless overridden.
 */
package com.fenvonex.saturn.api.wheel;

import java.util.List;

import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface WheelEntryProvider {
    List<WheelMenuEntry> options(Player player);

    default List<WheelMenuEntry> available(Player player) {
        return this.options(player);
    }
}
