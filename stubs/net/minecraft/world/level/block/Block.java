// Stand-in for Minecraft's Block (a kind of block: its properties, hardness, resistance, friction).
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final Properties properties;
    private final StateDefinition stateDefinition;
    private final BlockState defaultState;

    public Block(Properties properties, Property<?>... stateProperties) {
        this.properties = properties;
        this.stateDefinition = new StateDefinition(List.of(stateProperties));
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        // Each property starts at its first possible value (false, or the low end of a range).
        // Nothing here lets a block choose another default, as Minecraft's blocks do.
        for (Property<?> property : stateProperties) values.put(property, property.getPossibleValues().getFirst());
        this.defaultState = new BlockState(this, values);
    }

    public Properties properties() {
        return this.properties;
    }

    public StateDefinition getStateDefinition() {
        return this.stateDefinition;
    }

    public BlockState defaultBlockState() {
        return this.defaultState;
    }

    public Holder<Block> builtInRegistryHolder() {
        return BuiltInRegistries.BLOCK.wrapAsHolder(this);
    }

    public String getDescriptionId() {
        return "block." + BuiltInRegistries.BLOCK.getKey(this).toLanguageKey();
    }

    public float defaultDestroyTime() {
        return this.properties.hardness();
    }

    public float getExplosionResistance() {
        return this.properties.resistance();
    }

    public float getFriction() {
        return this.properties.friction();
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }

    public record Properties(float hardness, float resistance, float friction, boolean air, boolean solid,
                             boolean occludes, boolean replaceable) {
        public static Properties solid(float hardness, float resistance) {
            return new Properties(hardness, resistance, 0.6F, false, true, true, false);
        }
    }
}
