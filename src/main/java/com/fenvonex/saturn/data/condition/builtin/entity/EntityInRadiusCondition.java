/*
 * Counts the nearby entities that satisfy a bi-entity condition and compares that count. The
 * radius is a number provider resolved with the context's formula on every test, so it can change
 * between tests. The shape defaults to a cube, and a shape value that fails to parse also falls
 * back to a cube. The comparison's fields are inlined into the same map.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.math.Comparison;
import com.fenvonex.saturn.util.math.Shape;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

/**
 * Counts the other entities in the shape around the entity that pass the bi-entity condition,
 * with the entity as actor and each other one as target.
 */
public record EntityInRadiusCondition(BiEntityCondition biEntityCondition, NumberProvider radius, Shape shape,
                                      Comparison comparison) implements EntityCondition {
    public static final MapCodec<EntityInRadiusCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BiEntityCondition.optionalCodec("bientity_condition").forGetter(EntityInRadiusCondition::biEntityCondition),
            NumberProvider.CODEC.fieldOf("radius").forGetter(EntityInRadiusCondition::radius),
            Shape.CODEC.lenientOptionalFieldOf("shape", Shape.CUBE).forGetter(EntityInRadiusCondition::shape),
            Comparison.CODEC.forGetter(EntityInRadiusCondition::comparison)
    ).apply(i, EntityInRadiusCondition::new));

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        Entity entity = ctx.entity();
        int count = 0;
        // The shape gathers candidates around the entity's exact position in its own level, using
        // the freshly evaluated radius.
        for (Entity other : this.shape.entities(entity.level(), entity.position(), this.radius.evaluate(ctx.formula())))
            if (other != entity && this.biEntityCondition.test(entity, other, ctx)) count++;
        // For example, with four candidates where one is the entity itself and two of the others
        // pass, the count is 2, and a comparison of "at least 2" passes. With no candidates the
        // count is 0.
        return this.comparison.compare(count);
    }

    @Override
    public @NonNull MapCodec<EntityInRadiusCondition> codec() {
        return CODEC;
    }
}
