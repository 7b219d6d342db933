/*
 * Defines actions that act on an item stack held by an entity. They are decoded by registry type
 * name, and an overload builds a child ItemActionContext from a holder, a stack and a parent
 * context.
 */
package com.fenvonex.saturn.data.action;

import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.data.context.action.ItemActionContext;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.NonNull;

public interface ItemAction {
    /**
     * Unlike the other action kinds there is no optionalCodec helper, so any field using this
     * codec must be present or give its own default.
     */
    Codec<ItemAction> CODEC = SaturnRegistries.ITEM_ACTION_TYPE.byNameCodec().dispatch("type", ItemAction::codec, Function.identity());

    /**
     * The method each implementation supplies; the overload below funnels into it.
     */
    void execute(@NonNull ItemActionContext ctx);

    /**
     * Runs in a child context: the parent's formula and a copy of its data. The stack itself is
     * passed on, so the action changes it in place.
     */
    default void execute(Entity holder, ItemStack stack, Context parent) {
        this.execute(parent.copyTo(new ItemActionContext(holder, stack, parent.formula())));
    }

    @NonNull MapCodec<? extends ItemAction> codec();
}
