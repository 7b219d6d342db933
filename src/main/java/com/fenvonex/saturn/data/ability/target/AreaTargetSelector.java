/*
 * Selects living entities inside a shape around the origin, or around the actor's position when
 * there is no origin, keeping those the bi-entity condition accepts. The radius is evaluated per
 * call from the formula context, and the shape does the spatial query before the two filters run.
 */
package com.fenvonex.saturn.data.ability.target;

import com.fenvonex.saturn.data.ability.TargetSelector;
import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.math.Shape;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Living entities within {@code radius} (in {@code shape}) of the origin or the actor, passing
 * {@code condition}.
 */
public record AreaTargetSelector(NumberProvider radius, Shape shape, boolean includeSelf, BiEntityCondition condition) implements TargetSelector {
    /**
     * Only radius is required; the shape defaults to a sphere, the actor is left out unless
     * include_self is true, and the condition takes its codec default.
     */
    public static final MapCodec<AreaTargetSelector> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("radius").forGetter(AreaTargetSelector::radius),
            Shape.CODEC.optionalFieldOf("shape", Shape.SPHERE).forGetter(AreaTargetSelector::shape),
            Codec.BOOL.optionalFieldOf("include_self", false).forGetter(AreaTargetSelector::includeSelf),
            BiEntityCondition.optionalCodec("condition").forGetter(AreaTargetSelector::condition)
    ).apply(i, AreaTargetSelector::new));

    @Override
    public Stream<Entity> select(Entity actor, FormulaContext context, @Nullable Vec3 origin) {
        double radius = this.radius.evaluate(context);
        // A NaN, infinite or negative radius selects nothing and never reaches the shape query; a
        // radius of 0 is still passed on.
        if (!Double.isFinite(radius) || radius < 0) return Stream.empty();
        // Without an origin the centre is the actor's position, not its eye position as in the
        // cone and ray selectors.
        return StreamSupport.stream(this.shape.entities(actor.level(), origin != null ? origin : actor.position(), radius).spliterator(), false)
                .filter(entity -> entity instanceof LivingEntity && (this.includeSelf || entity != actor))
                .filter(entity -> this.condition.test(new BiEntityConditionContext(actor, entity, context)));
    }

    @Override
    public @NonNull MapCodec<AreaTargetSelector> codec() {
        return CODEC;
    }
}
