/*
 * Conditions tested on a single entity. They decode either as one dispatched object or as a list
 * that all must pass. Helpers build the context to test in, either from a parent context or from a
 * bare formula context.
 */
package com.fenvonex.saturn.data.condition;

import com.fenvonex.saturn.data.condition.builtin.entity.meta.AndEntityCondition;
import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

public interface EntityCondition {
    /**
     * Reads one condition by its registry "type". The combined codec tries this form first and
     * then a list, so a list such as [{type a}, {type b}] becomes an AndEntityCondition over both.
     * Encoding always writes the single form.
     */
    Codec<EntityCondition> SINGLE_CODEC = SaturnRegistries.ENTITY_CONDITION_TYPE.byNameCodec().dispatch("type", EntityCondition::codec, Function.identity());
    /**
     * One condition, or a list of them that must all pass.
     */
    Codec<EntityCondition> CODEC = Codec.either(SINGLE_CODEC, SINGLE_CODEC.listOf()).xmap(
            either -> either.<EntityCondition>map(Function.identity(), AndEntityCondition::new), Either::left);

    /**
     * A missing field always passes.
     */
    static MapCodec<EntityCondition> optionalCodec(String name) {
        // A missing field becomes the always-passing condition, while a field that is present but
        // invalid still fails decoding.
        return CODEC.optionalFieldOf(name, AlwaysCondition.INSTANCE);
    }

    boolean test(@NonNull EntityConditionContext ctx);

    /**
     * Tests in a child context: the parent's formula and a copy of its data.
     */
    default boolean test(Entity entity, Context parent) {
        return this.test(parent.copyTo(new EntityConditionContext(entity, parent.formula())));
    }

    /**
     * Unlike the parent overload, this starts a fresh context holding only the formula, and no
     * data is copied in.
     */
    default boolean test(Entity entity, FormulaContext formula) {
        return this.test(new EntityConditionContext(entity, formula));
    }

    /**
     * This must return the registered codec so the single-form encoder can find the type name.
     */
    @NonNull MapCodec<? extends EntityCondition> codec();
}
