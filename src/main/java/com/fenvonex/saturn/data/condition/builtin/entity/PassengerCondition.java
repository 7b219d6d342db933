/*
 * Entity condition that loops once over the entity's direct passengers, counts those for which the
 * bi-entity condition holds, and compares the count.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

/**
 * Counts the direct passengers that pass the bi-entity condition (the entity as actor, the
 * passenger as target).
 */
public record PassengerCondition(BiEntityCondition biEntityCondition, Comparison comparison) implements EntityCondition {
    /**
     * bientity_condition uses the optional codec, and the comparison's fields are inlined beside
     * it.
     */
    public static final MapCodec<PassengerCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BiEntityCondition.optionalCodec("bientity_condition").forGetter(PassengerCondition::biEntityCondition),
            Comparison.CODEC.forGetter(PassengerCondition::comparison)
    ).apply(i, PassengerCondition::new));

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        Entity entity = ctx.entity();
        // Worked case: a boat with two riders, one passing, gives 1. An entity with no passengers
        // gives 0, which still reaches the comparison, so a comparison that accepts 0 passes.
        int count = 0;
        for (Entity other : entity.getPassengers())
            if (this.biEntityCondition.test(entity, other, ctx)) count++;
        return this.comparison.compare(count);
    }

    @Override
    public @NonNull MapCodec<PassengerCondition> codec() {
        return CODEC;
    }
}
