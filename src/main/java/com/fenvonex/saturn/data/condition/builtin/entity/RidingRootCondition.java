/*
 * Entity condition that runs the bi-entity condition with the entity as actor and the bottom of
 * its riding chain as target.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * True while the entity rides and its root vehicle passes the bi-entity condition (the entity as
 * actor, the lowest vehicle as target).
 */
public record RidingRootCondition(BiEntityCondition biEntityCondition) implements EntityCondition {
    public static final MapCodec<RidingRootCondition> CODEC = BiEntityCondition.optionalCodec("bientity_condition").xmap(RidingRootCondition::new, RidingRootCondition::biEntityCondition);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // isPassenger is checked first because getRootVehicle returns the entity itself when it
        // rides nothing, which would test the entity against itself. With A on B on C, testing A
        // tests C.
        return ctx.entity().isPassenger() && this.biEntityCondition.test(ctx.entity(), ctx.entity().getRootVehicle(), ctx);
    }

    @Override
    public @NonNull MapCodec<RidingRootCondition> codec() {
        return CODEC;
    }
}
