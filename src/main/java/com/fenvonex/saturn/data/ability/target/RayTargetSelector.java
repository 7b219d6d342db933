/*
 * Casts a line from the actor's eyes, or from the origin, along the actor's look direction and
 * returns at most the nearest living entity it meets within the distance. Candidates come from a
 * box around the whole line, are kept when a slightly grown bounding box contains the line point
 * nearest their centre, pass through the condition, and the one with the smallest distance along
 * the line is kept.
 */
package com.fenvonex.saturn.data.ability.target;

import com.fenvonex.saturn.data.ability.TargetSelector;
import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * The nearest living entity the actor's line of sight meets within {@code distance}, passing
 * {@code condition}.
 */
public record RayTargetSelector(NumberProvider distance, BiEntityCondition condition) implements TargetSelector {
    /**
     * Distance is required; the condition takes its codec default.
     */
    public static final MapCodec<RayTargetSelector> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("distance").forGetter(RayTargetSelector::distance),
            BiEntityCondition.optionalCodec("condition").forGetter(RayTargetSelector::condition)
    ).apply(i, RayTargetSelector::new));

    @Override
    public Stream<Entity> select(Entity actor, FormulaContext context, @Nullable Vec3 origin) {
        double distance = this.distance.evaluate(context);
        // A zero, negative or non-finite distance selects nothing.
        if (!Double.isFinite(distance) || distance <= 0) return Stream.empty();
        Vec3 from = origin != null ? origin : actor.getEyePosition();
        Vec3 direction = actor.getLookAngle().normalize();
        // The search box spans the line's start and end and is grown by 1 on every side; the actor
        // is passed as the entity to exclude and only living entities are kept.
        return actor.level().getEntities(actor, new AABB(from, from.add(direction.scale(distance))).inflate(1), entity -> entity instanceof LivingEntity).stream()
                .filter(entity -> entity.getBoundingBox().inflate(0.3).contains(from.add(direction.scale(along(entity, from, direction, distance)))))
                .filter(entity -> this.condition.test(new BiEntityConditionContext(actor, entity, context)))
                .min(Comparator.comparingDouble(entity -> along(entity, from, direction, distance))).stream();
    }

    // How far along the ray the point nearest the entity's centre lies.
    private static double along(Entity entity, Vec3 from, Vec3 direction, double distance) {
        // Projects the centre onto the direction and clamps it: an entity behind the start counts
        // as 0, one past the end counts as the full distance.
        return Math.clamp(entity.getBoundingBox().getCenter().subtract(from).dot(direction), 0, distance);
    }

    @Override
    public @NonNull MapCodec<RayTargetSelector> codec() {
        return CODEC;
    }
}
