/*
 * Launches an entity of a data-given type from the acting entity's eye line along its look
 * direction, with speed and scatter from formulas. It evaluates both numbers, stops on clients or
 * on non-finite values, then creates the entity. Gaussian jitter is added to the look vector, and
 * position, motion and the optional owner are set before the entity is added to the level.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;

/**
 * Shoots an entity of the type from the entity's eyes the way it looks, at speed blocks per tick,
 * scattered by divergence as a thrown item is; with owner true a projectile counts the entity as
 * its shooter.
 */
public record SpawnProjectileAction(EntityType<?> entityType, NumberProvider speed, NumberProvider divergence,
                                    boolean owner) implements EntityAction {
    /**
     * Defaults are speed 1.5, divergence 1 and owner true. Being lenient, each is also used when
     * its field is present but invalid.
     */
    public static final MapCodec<SpawnProjectileAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EntityType.CODEC.fieldOf("entity_type").forGetter(SpawnProjectileAction::entityType),
            NumberProvider.CODEC.lenientOptionalFieldOf("speed", new Constant(1.5)).forGetter(SpawnProjectileAction::speed),
            NumberProvider.CODEC.lenientOptionalFieldOf("divergence", new Constant(1)).forGetter(SpawnProjectileAction::divergence),
            Codec.BOOL.lenientOptionalFieldOf("owner", true).forGetter(SpawnProjectileAction::owner)
    ).apply(i, SpawnProjectileAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        Entity shooter = ctx.entity();
        double speed = this.speed.evaluate(ctx.formula());
        double divergence = this.divergence.evaluate(ctx.formula());
        // Both numbers are evaluated before the level check. A NaN or infinite speed or divergence
        // stops the shot, so no non-finite motion is ever set.
        if (!(shooter.level() instanceof ServerLevel level) || !Double.isFinite(speed) || !Double.isFinite(divergence))
            return;
        // create can return null, and then nothing is shot.
        Entity projectile = this.entityType.create(level, EntitySpawnReason.TRIGGERED);
        if (projectile == null)
            return;
        RandomSource random = shooter.getRandom();
        // Each axis gets a Gaussian offset with standard deviation 0.0075 times divergence, added
        // to the look vector before scaling. Divergence 0 aims exactly along the look, and
        // divergence 2 doubles the scatter of divergence 1.
        Vec3 direction = shooter.getLookAngle().add(random.nextGaussian() * 0.0075 * divergence,
                random.nextGaussian() * 0.0075 * divergence, random.nextGaussian() * 0.0075 * divergence);
        // The spawn point is the shooter's x and z at 0.1 below eye height, with no forward
        // offset.
        projectile.setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
        // The jittered direction is scaled by speed without normalising, so the motion's length is
        // speed times a value near 1. For example, speed 1.5 looking along +X gives roughly (1.5,
        // 0, 0).
        projectile.setDeltaMovement(direction.scale(speed));
        // Only a Projectile can take an owner, so with owner true any other entity type is still
        // shot, just without one.
        if (this.owner && projectile instanceof Projectile shot)
            shot.setOwner(shooter);
        level.addFreshEntity(projectile);
    }

    @Override
    public @NonNull MapCodec<SpawnProjectileAction> codec() {
        return CODEC;
    }
}
