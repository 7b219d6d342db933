/*
 * Conditions tested on an actor and a target. Data is decoded through a registry dispatch on
 * "type", and the helper builds the child context from a parent.
 */
package com.fenvonex.saturn.data.condition;

import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

public interface BiEntityCondition {
    /**
     * The registry name under "type" picks which MapCodec reads the rest of the object. When
     * encoding, the value's own codec() is looked up in the same registry to find that name.
     */
    Codec<BiEntityCondition> CODEC = SaturnRegistries.BI_ENTITY_CONDITION_TYPE.byNameCodec().dispatch("type", BiEntityCondition::codec, Function.identity());

    /**
     * A missing field always passes.
     */
    static MapCodec<BiEntityCondition> optionalCodec(String name) {
        return CODEC.optionalFieldOf(name, AlwaysCondition.INSTANCE);
    }

    /**
     * Implementations read both entities from the context they are given.
     */
    boolean test(@NonNull BiEntityConditionContext ctx);

    /**
     * Tests in a child context: the parent's formula and a copy of its data.
     */
    default boolean test(Entity actor, Entity target, Context parent) {
        return this.test(parent.copyTo(new BiEntityConditionContext(actor, target, parent.formula())));
    }

    /**
     * This must return the exact codec registered for the type. Otherwise the dispatch cannot find
     * a name for it when encoding.
     */
    @NonNull MapCodec<? extends BiEntityCondition> codec();
}
