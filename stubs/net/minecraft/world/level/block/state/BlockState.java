// Stand-in for Minecraft's BlockState (a block and the values of its properties).
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import org.jspecify.annotations.Nullable;

public final class BlockState {
    /**
     * {"Name": block id, "Properties": {name: value}}; a property left out or not parsed keeps its
     * default.
     */
    public static final Codec<BlockState> CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.BLOCK.byNameCodec().fieldOf("Name").forGetter(BlockState::getBlock),
            Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("Properties", Map.of()).forGetter(BlockState::propertyNames)
    ).apply(i, BlockState::withNames));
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

    /**
     * The direction is ignored, so every solid, occluding block counts as sturdy on all faces;
     * Minecraft checks the shape of that face.
     */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction direction) {
        return this.block.properties().solid() && this.block.properties().occludes();
    }

    public float getDestroySpeed(Level level, BlockPos pos) {
        return this.block.properties().hardness();
    }

    public FluidState getFluidState() {
        boolean water = this.block == Blocks.WATER || hasProperty(BlockStateProperties.WATERLOGGED) && getValue(BlockStateProperties.WATERLOGGED);
        return new FluidState(water ? Fluids.WATER : Fluids.EMPTY);
    }

    public boolean hasProperty(Property<?> property) {
        return this.values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = this.values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this.block);
        return property.getValueClass().cast(value);
    }

    /**
     * A value outside the property's possible values is accepted here, while Minecraft throws.
     * Each change also builds a new instance, whereas Minecraft hands back one shared instance per
     * state.
     */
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

    private static BlockState withNames(Block block, Map<String, String> names) {
        BlockState state = block.defaultBlockState();
        for (Map.Entry<String, String> entry : names.entrySet()) state = state.withName(block.getStateDefinition().getProperty(entry.getKey()), entry.getValue());
        return state;
    }

    private <T extends Comparable<T>> BlockState withName(@Nullable Property<T> property, String name) {
        return property == null ? this : property.getValue(name).map(value -> setValue(property, value)).orElse(this);
    }

    private Map<String, String> propertyNames() {
        Map<String, String> names = new LinkedHashMap<>();
        this.values.forEach((property, value) -> names.put(property.getName(), name(property, value)));
        return names;
    }

    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
        return property.getName(property.getValueClass().cast(value));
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
