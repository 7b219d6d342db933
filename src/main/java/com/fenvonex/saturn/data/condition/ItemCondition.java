/*
 * Conditions on an item stack held by an entity. They decode through a registry dispatch on
 * "type", and the helper tests them from within another context.
 */
package com.fenvonex.saturn.data.condition;

import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.NonNull;

public interface ItemCondition {
    /**
     * The registry name under "type" chooses the codec for the remaining fields of the object.
     */
    Codec<ItemCondition> CODEC = SaturnRegistries.ITEM_CONDITION_TYPE.byNameCodec().dispatch("type", ItemCondition::codec, Function.identity());

    /**
     * A missing field always passes.
     */
    static MapCodec<ItemCondition> optionalCodec(String name) {
        // Only a missing field yields the always-passing default, while malformed data still
        // reports an error.
        return CODEC.optionalFieldOf(name, AlwaysCondition.INSTANCE);
    }

    /**
     * The context gives the condition both the stack and the entity holding it.
     */
    boolean test(@NonNull ItemConditionContext ctx);

    /**
     * Tests in a child context: the parent's formula and a copy of its data.
     */
    default boolean test(Entity holder, ItemStack stack, Context parent) {
        return this.test(parent.copyTo(new ItemConditionContext(holder, stack, parent.formula())));
    }

    /**
     * This must return the codec registered for the type, or encoding cannot name it.
     */
    @NonNull MapCodec<? extends ItemCondition> codec();
}
