/*
 * Looks up a block-state property by name on whatever block sits at the tested position and checks
 * its current value. The lookup goes through that block's own state definition, so a name the
 * block lacks fails. matches then picks which field to apply from the value's type: boolean,
 * integer, or anything else by its name.
 */
package com.fenvonex.saturn.data.condition.builtin.block;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.fenvonex.saturn.util.math.CompareOperation;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

import org.jspecify.annotations.NonNull;

/**
 * Reads one block-state property by name, with the fields modify_block_state writes: "value" for
 * boolean properties, "comparison"/"compare_to" for integer ones, "enum" for any by its name.
 */
public record BlockStateCondition(String property, Optional<Boolean> value, Optional<String> enumValue,
                                  Optional<CompareOperation> comparison, double compareTo) implements BlockCondition {
    /**
     * Every field but property is optional; compare_to defaults to 0.0, so a comparison given
     * alone compares against 0.
     */
    public static final MapCodec<BlockStateCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("property").forGetter(BlockStateCondition::property),
            Codec.BOOL.optionalFieldOf("value").forGetter(BlockStateCondition::value),
            Codec.STRING.optionalFieldOf("enum").forGetter(BlockStateCondition::enumValue),
            CompareOperation.CODEC.optionalFieldOf("comparison").forGetter(BlockStateCondition::comparison),
            Codec.DOUBLE.optionalFieldOf("compare_to", 0.0).forGetter(BlockStateCondition::compareTo)
    ).apply(i, BlockStateCondition::new));

    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        BlockState state = ctx.level().getBlockState(ctx.pos());
        // getProperty returns null when this block has no property of that name, which makes the
        // whole condition fail.
        Property<?> property = state.getBlock().getStateDefinition().getProperty(this.property);
        return property != null && this.matches(state, property);
    }

    /**
     * Generic over T so that getValue and getName accept the captured property type, which the
     * wildcard in test cannot supply directly.
     */
    private <T extends Comparable<T>> boolean matches(BlockState state, Property<T> property) {
        T actual = state.getValue(property);
        // A boolean property without "value" falls through to the enum check, comparing against
        // the names true or false.
        if (actual instanceof Boolean bool && this.value.isPresent()) return bool.equals(this.value.get());
        // The integer is widened to double; for example age 5 passes a comparison of at least 3.
        if (actual instanceof Integer number && this.comparison.isPresent()) return this.comparison.get().compare(number, this.compareTo);
        // With no field for the property's kind, having the property is enough.
        return this.enumValue.map(name -> property.getName(actual).equals(name)).orElse(true);
    }

    @Override
    public @NonNull MapCodec<BlockStateCondition> codec() {
        return CODEC;
    }
}
