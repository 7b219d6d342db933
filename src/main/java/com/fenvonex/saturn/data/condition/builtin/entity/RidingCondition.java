/*
 * Entity condition that runs the bi-entity condition with the entity as actor and its direct
 * vehicle as target, failing when there is no vehicle.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * True while the entity rides a vehicle that passes the bi-entity condition (the entity as actor,
 * its direct vehicle as target).
 */
public record RidingCondition(BiEntityCondition biEntityCondition) implements EntityCondition {
    public static final MapCodec<RidingCondition> CODEC = BiEntityCondition.optionalCodec("bientity_condition").xmap(RidingCondition::new, RidingCondition::biEntityCondition);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Only the immediate vehicle is tested: with A on B on C, testing A looks at B alone, and
        // the recursive and root variants reach C.
        return ctx.entity().getVehicle() != null && this.biEntityCondition.test(ctx.entity(), ctx.entity().getVehicle(), ctx);
    }

    @Override
    public @NonNull MapCodec<RidingCondition> codec() {
        return CODEC;
    }
}
