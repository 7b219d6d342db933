// Stand-in for Minecraft's Blocks (a few vanilla blocks, registered on first use).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public final class Blocks {
    public static final Block AIR = register("air", new Block.Properties(0, 0, 0.6F, true, false, false, true));
    public static final Block STONE = register("stone", Block.Properties.solid(1.5F, 6));
    public static final Block DIRT = register("dirt", Block.Properties.solid(0.5F, 0.5F));
    public static final Block GRASS_BLOCK = register("grass_block", Block.Properties.solid(0.6F, 0.6F));
    public static final Block SAND = register("sand", Block.Properties.solid(0.5F, 0.5F));
    public static final Block BEDROCK = register("bedrock", Block.Properties.solid(-1, 3600000));
    public static final Block GLASS = register("glass", new Block.Properties(0.3F, 0.3F, 0.6F, false, true, false, false));
    public static final Block ICE = register("ice", new Block.Properties(0.5F, 0.5F, 0.98F, false, true, false, false));
    /**
     * Water has no level property here, and the furnace below has no facing, though both have one
     * in Minecraft.
     */
    public static final Block WATER = register("water", new Block.Properties(100, 100, 0.6F, false, false, false, true));
    public static final Block FURNACE = register("furnace", Block.Properties.solid(3.5F, 3.5F), BlockStateProperties.LIT);
    public static final Block WHEAT = register("wheat", new Block.Properties(0, 0, 0.6F, false, false, false, false), BlockStateProperties.AGE_7);

    private static Block register(String name, Block.Properties properties, Property<?>... stateProperties) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), new Block(properties, stateProperties));
    }

    public static void bootstrap() {
    }
}
