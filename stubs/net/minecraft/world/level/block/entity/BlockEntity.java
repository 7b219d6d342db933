// Stand-in for Minecraft's BlockEntity (the extra data a block at a position holds).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class BlockEntity {
    private final BlockPos pos;
    private final CompoundTag data;

    public BlockEntity(BlockPos pos, CompoundTag data) {
        this.pos = pos;
        this.data = data;
    }

    public BlockPos getBlockPos() {
        return this.pos;
    }

    public CompoundTag saveWithoutMetadata() {
        return this.data.copy();
    }

    public CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        return saveWithoutMetadata();
    }
}
