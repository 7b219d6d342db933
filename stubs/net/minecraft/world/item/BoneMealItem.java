// Stand-in for Minecraft's BoneMealItem (bone meal grows a crop's age by one step).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class BoneMealItem {
    public static boolean growCrop(ItemStack stack, Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        Property<?> property = state.getBlock().getStateDefinition().getProperty("age");
        if (!(property instanceof IntegerProperty age)) return false;
        int current = state.getValue(age);
        if (current >= age.getPossibleValues().getLast()) return false;
        // One step only; vanilla CropBlock adds a random 2 to 5 ages, capped at maximum.
        level.setBlockAndUpdate(pos, state.setValue(age, current + 1));
        stack.shrink(1);
        return true;
    }
}
