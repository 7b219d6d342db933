/*
 * Measures how far the actor's gaze is from the target. It compares the angle between the look
 * vector and the direction to the target's bounding-box centre.
 */
package com.fenvonex.saturn.data.condition.builtin.bientity;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;

/**
 * Compares the angle in degrees (0 to 180) between where the actor looks and the line from its
 * eyes to the target's centre: 0 is straight at it, 180 straight away.
 */
public record RelativeRotationCondition(Comparison comparison) implements BiEntityCondition {
    public static final MapCodec<RelativeRotationCondition> CODEC = Comparison.CODEC.xmap(RelativeRotationCondition::new, RelativeRotationCondition::comparison);

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        // The direction starts at the actor's eyes. Normalizing turns it into a unit vector, or
        // into a zero vector when the centre sits at the eyes, which the check below handles.
        Vec3 toTarget = ctx.target().getBoundingBox().getCenter().subtract(ctx.actor().getEyePosition()).normalize();
        // Rounding can push the dot product just past 1 or -1, where acos would give NaN, so it is
        // clamped. Looking along 1, 0, 0 at a target along 0, 0, 1 gives cos 0 and 90 degrees.
        double cos = Math.clamp(ctx.actor().getLookAngle().normalize().dot(toTarget), -1, 1);
        // A target at the actor's eyes has no direction, which counts as straight ahead.
        return this.comparison.compare(toTarget.lengthSqr() == 0 ? 0 : Math.toDegrees(Math.acos(cos)));
    }

    @Override
    public @NonNull MapCodec<RelativeRotationCondition> codec() {
        return CODEC;
    }
}
