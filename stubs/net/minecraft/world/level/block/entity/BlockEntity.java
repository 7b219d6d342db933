// Stand-in for Minecraft's BlockEntity (the extra data a block at a position holds; none is placed
// here).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class BlockEntity {
    public CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        // Always an empty tag here; Minecraft writes the block entity's data.
        return new CompoundTag();
    }
}
