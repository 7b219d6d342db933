/*
 * Describes where wheel entries come from: for an actor it gives grant sources and equipment, and
 * whether it offers a given kind and id.
 */
package com.fenvonex.saturn.api.wheel;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface WheelSource {
    Identifier id();

    /**
     * Equal to another source only by id; null gives false.
     */
    default boolean is(WheelSource other) {
        return other != null && this.id().equals(other.id());
    }

    Component displayName();

    boolean configured();

    List<Identifier> grantSources(LivingEntity actor);

    List<ItemStack> equipment(LivingEntity actor);

    boolean offers(LivingEntity actor, WheelEntryKind kind, Identifier id);
}
