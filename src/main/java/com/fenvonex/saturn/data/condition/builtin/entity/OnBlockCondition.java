/*
 * Entity condition that requires the entity to be on the ground and then tests the block just
 * below its feet with the block condition.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

/**
 * True while the entity stands on the ground on a block that passes the block condition (any
 * block when it is left out).
 */
public record OnBlockCondition(BlockCondition blockCondition) implements EntityCondition {
    public static final MapCodec<OnBlockCondition> CODEC = BlockCondition.optionalCodec("block_condition").xmap(OnBlockCondition::new, OnBlockCondition::blockCondition);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Worked case: feet at y 65.0 on a full block give y 64.4999999 and block 64; on a dirt
        // path at 64, feet at 64.9375 give 64.4374999, still block 64. An entity in the air fails
        // before any block is read.
        Entity entity = ctx.entity();
        // Half a block under the feet, so an entity standing on a slab or path tests that block,
        // not the one below it.
        return entity.onGround() && this.blockCondition.test(entity.level(), BlockPos.containing(entity.getX(), entity.getY() - 0.5000001, entity.getZ()), ctx);
    }

    @Override
    public @NonNull MapCodec<OnBlockCondition> codec() {
        return CODEC;
    }
}
