/*
 * Sends a particle burst from the server at the action context's position, with particle, count,
 * spread and speed fixed in data.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;

/**
 * Sends count particles to the players near the context position, scattered by spread on each
 * axis.
 */
public record SpawnParticlesAction(ParticleOptions particle, int count, Vec3 spread, double speed) implements EntityAction {
    /**
     * count must decode as non-negative and defaults to 1. spread defaults to zero on every axis
     * and speed to 0. Being lenient, each field falls back to its default when present but
     * invalid.
     */
    public static final MapCodec<SpawnParticlesAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ParticleTypes.CODEC.fieldOf("particle").forGetter(SpawnParticlesAction::particle),
            ExtraCodecs.NON_NEGATIVE_INT.lenientOptionalFieldOf("count", 1).forGetter(SpawnParticlesAction::count),
            Vec3.CODEC.lenientOptionalFieldOf("spread", Vec3.ZERO).forGetter(SpawnParticlesAction::spread),
            Codec.DOUBLE.lenientOptionalFieldOf("speed", 0.0).forGetter(SpawnParticlesAction::speed)
    ).apply(i, SpawnParticlesAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        Vec3 at = ctx.position();
        // Only a ServerLevel sends particles to players, so on clients nothing happens.
        if (ctx.entity().level() instanceof ServerLevel level)
            level.sendParticles(this.particle, at.x, at.y, at.z, this.count, this.spread.x, this.spread.y, this.spread.z, this.speed);
    }

    @Override
    public @NonNull MapCodec<SpawnParticlesAction> codec() {
        return CODEC;
    }
}
