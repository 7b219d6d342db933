/*
 * Adds tooltip lines to an ability wheel entry by appending to the given list; the source stack
 * may be null.
 */
package com.fenvonex.saturn.api.wheel;

import com.fenvonex.saturn.data.ability.Ability;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Appends extra tooltip lines for an ability wheel entry.
 */
@FunctionalInterface
public interface AbilityWheelTooltip {
    void append(Player player, Holder<Ability> ability, @Nullable ItemStack source, List<Component> lines);
}
