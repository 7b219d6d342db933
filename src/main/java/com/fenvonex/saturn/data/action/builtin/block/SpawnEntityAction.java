/*
 * Creates an entity of a decoded type in a server level, places it on the block's bottom centre
 * and adds it to the world, and only if the level accepts it runs the entity action on it with the
 * block's context. The entity action is decoded through EntityAction.optionalCodec, so data may
 * spawn an entity without one.
 */
package com.fenvonex.saturn.data.action.builtin.block;

import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;

import org.jspecify.annotations.NonNull;

/**
 * Spawns an entity of the type standing on the block's bottom centre, then runs the entity action
 * on it.
 */
public record SpawnEntityAction(EntityType<?> entityType, EntityAction entityAction) implements BlockAction {
    public static final MapCodec<SpawnEntityAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EntityType.CODEC.fieldOf("entity_type").forGetter(SpawnEntityAction::entityType),
            EntityAction.optionalCodec("entity_action").forGetter(SpawnEntityAction::entityAction)
    ).apply(i, SpawnEntityAction::new));

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
        // Entities are only created in a server level; in any other level nothing happens.
        if (!(ctx.level() instanceof ServerLevel level)) return;
        Entity spawned = this.entityType.create(level, EntitySpawnReason.TRIGGERED);
        // create may return null, in which case nothing spawns and the entity action is skipped.
        if (spawned == null) return;
        // Adding 0.5 to x and z centres the entity in the block while y stays on the block's
        // floor, e.g. block (3, 64, -2) gives (3.5, 64, -1.5).
        spawned.setPos(ctx.pos().getX() + 0.5, ctx.pos().getY(), ctx.pos().getZ() + 0.5);
        // The entity action runs only when addFreshEntity reports success, so it never acts on an
        // entity the level refused.
        if (level.addFreshEntity(spawned))
            this.entityAction.execute(spawned, ctx);
    }

    @Override
    public @NonNull MapCodec<SpawnEntityAction> codec() {
        return CODEC;
    }
}
