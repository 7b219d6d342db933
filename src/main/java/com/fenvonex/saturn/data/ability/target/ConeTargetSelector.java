/*
 * Selects living entities within a distance of the actor's eyes, or of the origin, whose
 * bounding-box centre lies inside a cone around the actor's look direction. A cube around the
 * start point narrows the search, a predicate keeps living entities inside both the distance and
 * the angle, and the bi-entity condition then filters the rest.
 */
package com.fenvonex.saturn.data.ability.target;

import com.fenvonex.saturn.data.ability.TargetSelector;
import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.Stream;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Living entities within {@code distance} whose centre is at most {@code angle} degrees off the
 * actor's look direction.
 */
public record ConeTargetSelector(NumberProvider distance, NumberProvider angle, BiEntityCondition condition) implements TargetSelector {
    /**
     * Distance and angle are both required; the condition takes its codec default.
     */
    public static final MapCodec<ConeTargetSelector> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("distance").forGetter(ConeTargetSelector::distance),
            NumberProvider.CODEC.fieldOf("angle").forGetter(ConeTargetSelector::angle),
            BiEntityCondition.optionalCodec("condition").forGetter(ConeTargetSelector::condition)
    ).apply(i, ConeTargetSelector::new));

    @Override
    public Stream<Entity> select(Entity actor, FormulaContext context, @Nullable Vec3 origin) {
        double distance = this.distance.evaluate(context);
        // The angle is measured from the look direction, so it is the cone's half-angle: 30 gives
        // a cosine of about 0.866 and accepts entities up to 30 degrees off axis, while 180 gives
        // -1 and accepts every direction.
        double cos = Math.cos(Math.toRadians(this.angle.evaluate(context)));
        // A zero, negative or non-finite distance, or an angle whose cosine is not finite, selects
        // nothing.
        if (!Double.isFinite(distance) || distance <= 0 || !Double.isFinite(cos)) return Stream.empty();
        Vec3 from = origin != null ? origin : actor.getEyePosition();
        // The direction always comes from the actor's look, even when the cone starts at a given
        // origin.
        Vec3 direction = actor.getLookAngle().normalize();
        // The search box is a cube of side twice the distance centred on the start point; the
        // actor itself is passed as the entity to leave out of the query.
        return actor.level().getEntities(actor, new AABB(from, from).inflate(distance), entity -> {
            Vec3 offset = entity.getBoundingBox().getCenter().subtract(from);
            // Example: with distance 5 and angle 45, an entity 3 blocks ahead and 2 to the side
            // has length about 3.6 and cosine about 0.83, which passes the required 0.71.
            return entity instanceof LivingEntity && offset.length() <= distance && offset.normalize().dot(direction) >= cos;
        }).stream().filter(entity -> this.condition.test(new BiEntityConditionContext(actor, entity, context)));
    }

    @Override
    public @NonNull MapCodec<ConeTargetSelector> codec() {
        return CODEC;
    }
}
