// Stand-in for Minecraft's BlockState (a block and the values of its properties).
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() {
        return this.block;
    }

    public Holder<Block> getBlockHolder() {
        return this.block.builtInRegistryHolder();
    }

    public boolean is(Block block) {
        return this.block == block;
    }

    public boolean is(TagKey<Block> tag) {
        return getBlockHolder().is(tag);
    }

    public boolean isAir() {
        return this.block.properties().air();
    }

    public boolean canOcclude() {
        return this.block.properties().occludes();
    }

    public boolean canBeReplaced() {
        return this.block.properties().replaceable();
    }

    public boolean blocksMotion() {
        return this.block.properties().solid();
    }

    public boolean isFaceSturdy(Level level, BlockPos pos, Direction direction) {
        return this.block.properties().solid() && this.block.properties().occludes();
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return this.block.properties().hardness();
    }

    public boolean hasProperty(Property<?> property) {
        return this.values.containsKey(property);
    }

    public Map<Property<?>, Comparable<?>> getValues() {
        return this.values;
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = this.values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this.block);
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!this.values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this.block);
        if (value.equals(this.values.get(property))) return this;
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(this.values);
        changed.put(property, value);
        return new BlockState(this.block, changed);
    }

    public <T extends Comparable<T>> BlockState cycle(Property<T> property) {
        List<T> possible = property.getPossibleValues();
        return setValue(property, possible.get((possible.indexOf(getValue(property)) + 1) % possible.size()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState state && state.block == this.block && state.values.equals(this.values);
    }

    @Override
    public int hashCode() {
        return this.block.hashCode() * 31 + this.values.hashCode();
    }

    @Override
    public String toString() {
        return this.block + (this.values.isEmpty() ? "" : this.values.toString());
    }
}
