/*
 * Conditions on damage, dispatched by "type" through their registry, with no optional-field or
 * child-context helpers.
 */
package com.fenvonex.saturn.data.condition;

import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import org.jspecify.annotations.NonNull;

public interface DamageCondition {
    /**
     * Callers must build a DamageConditionContext themselves, because no overload here derives one
     * from a parent.
     */
    Codec<DamageCondition> CODEC = SaturnRegistries.DAMAGE_CONDITION_TYPE.byNameCodec().dispatch("type", DamageCondition::codec, Function.identity());

    boolean test(@NonNull DamageConditionContext ctx);

    @NonNull MapCodec<? extends DamageCondition> codec();
}
