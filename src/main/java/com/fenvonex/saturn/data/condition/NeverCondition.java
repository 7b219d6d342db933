/*
 * A single enum value implements all five condition interfaces and fails for every context. One
 * constant can therefore be used wherever a condition of any kind must never pass.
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
 * Never passes.
 */
public enum NeverCondition implements EntityCondition, BiEntityCondition, BlockCondition, ItemCondition, DamageCondition {
    INSTANCE;

    /**
     * The unit codec reads no fields and always decodes to INSTANCE.
     */
    public static final MapCodec<NeverCondition> CODEC = MapCodec.unit(INSTANCE);

    /**
     * Each test overload ignores its context and returns false.
     */
    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        return false;
    }

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        return false;
    }

    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        return false;
    }

    @Override
    public boolean test(@NonNull ItemConditionContext ctx) {
        return false;
    }

    @Override
    public boolean test(@NonNull DamageConditionContext ctx) {
        return false;
    }

    @Override
    public @NonNull MapCodec<NeverCondition> codec() {
        return CODEC;
    }
}
