// Stand-in for Minecraft's ContainerLevelAccess (the level and block position a menu was opened
// at).
package net.minecraft.world.inventory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public record ContainerLevelAccess(@Nullable Level level, @Nullable BlockPos pos) {
    public static ContainerLevelAccess create(Level level, BlockPos pos) {
        return new ContainerLevelAccess(level, pos);
    }
}
