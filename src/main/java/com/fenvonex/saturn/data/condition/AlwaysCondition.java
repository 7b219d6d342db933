/*
 * A single enum value implements all five condition interfaces and passes for every context. One
 * constant can therefore stand in for a condition of any kind, as the optionalCodec helpers do
 * when a field is left out.
 */
package com.fenvonex.saturn.data.condition;

import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Always passes; the default of every condition registry and of every optional condition field.
 */
public enum AlwaysCondition implements EntityCondition, BiEntityCondition, BlockCondition, ItemCondition, DamageCondition {
    INSTANCE;

    /**
     * The unit codec has no fields: decoding yields INSTANCE and encoding writes nothing beyond
     * the type key added by each dispatch codec.
     */
    public static final MapCodec<AlwaysCondition> CODEC = MapCodec.unit(INSTANCE);

    /**
     * Each test overload ignores its context and returns true, so nothing in the context needs to
     * be set up for it.
     */
    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        return true;
    }

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        return true;
    }

    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        return true;
    }

    @Override
    public boolean test(@NonNull ItemConditionContext ctx) {
        return true;
    }

    @Override
    public boolean test(@NonNull DamageConditionContext ctx) {
        return true;
    }

    @Override
    public @NonNull MapCodec<AlwaysCondition> codec() {
        return CODEC;
    }
}
