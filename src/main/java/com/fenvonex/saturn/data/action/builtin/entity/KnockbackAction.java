/*
 * Pushes a living entity backward relative to its own facing, with a formula strength. It then
 * flags the entity so the change in motion is sent out.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.MiscUtil;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.NonNull;

/**
 * Knocks the entity back, away from the way it faces, as a hit from the front would; knockback
 * resistance applies.
 */
public record KnockbackAction(NumberProvider strength) implements EntityAction {
    public static final MapCodec<KnockbackAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("strength").forGetter(KnockbackAction::strength)
    ).apply(i, KnockbackAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // Non-positive strengths and non-living entities return early, before the yaw is read.
        double strength = MiscUtil.positive(this.strength.evaluate(ctx.formula()));
        if (strength <= 0 || !(ctx.entity() instanceof LivingEntity living))
            return;
        // With yaw in radians, (-sin, cos) is the horizontal facing direction. For example, yaw 0
        // gives (0, 1), facing +Z, so knockback moves the entity toward -Z.
        double yaw = Math.toRadians(living.getYRot());
        // knockback pushes against the given direction, so passing the facing direction
        // pushes back.
        living.knockback(strength, -Math.sin(yaw), Math.cos(yaw));
        // hurtMarked flags the entity so the server sends its new motion to clients. Without it, a
        // player's client may not show the push.
        living.hurtMarked = true;
    }

    @Override
    public @NonNull MapCodec<KnockbackAction> codec() {
        return CODEC;
    }
}
