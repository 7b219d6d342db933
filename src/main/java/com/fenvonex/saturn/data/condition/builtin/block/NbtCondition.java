/*
 * Checks whether the block entity at the tested position has saved data containing the configured
 * compound.
 */
package com.fenvonex.saturn.data.condition.builtin.block;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jspecify.annotations.NonNull;

/**
 * A partial match on the block entity's saved data, as the entity nbt condition; a block with no
 * block entity fails.
 */
public record NbtCondition(CompoundTag nbt) implements BlockCondition {
    public static final MapCodec<NbtCondition> CODEC = CompoundTag.CODEC.fieldOf("nbt").xmap(NbtCondition::new, NbtCondition::nbt);

    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        BlockEntity blockEntity = ctx.level().getBlockEntity(ctx.pos());
        // The data is serialised fresh on every test using the level's registry access; with
        // partial matching on, keys absent from nbt are ignored, so a compound with one key
        // matches saved data that has that key with the same value plus any others.
        return blockEntity != null && NbtUtils.compareNbt(this.nbt, blockEntity.saveWithoutMetadata(ctx.level().registryAccess()), true);
    }

    @Override
    public @NonNull MapCodec<NbtCondition> codec() {
        return CODEC;
    }
}
