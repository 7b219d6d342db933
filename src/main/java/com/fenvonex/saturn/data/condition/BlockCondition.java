/*
 * Conditions tested at a block position in a level. They decode through a registry dispatch on
 * "type", and the helper tests them from within another context.
 */
package com.fenvonex.saturn.data.condition;

import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.NonNull;

public interface BlockCondition {
    /**
     * The value under "type" names a registered MapCodec. That codec reads the condition's other
     * fields from the same object.
     */
    Codec<BlockCondition> CODEC = SaturnRegistries.BLOCK_CONDITION_TYPE.byNameCodec().dispatch("type", BlockCondition::codec, Function.identity());

    /**
     * A missing field always passes.
     */
    static MapCodec<BlockCondition> optionalCodec(String name) {
        return CODEC.optionalFieldOf(name, AlwaysCondition.INSTANCE);
    }

    /**
     * The context carries the level and position the condition inspects.
     */
    boolean test(@NonNull BlockConditionContext ctx);

    /**
     * Tests in a child context: the parent's formula and a copy of its data.
     */
    default boolean test(Level level, BlockPos pos, Context parent) {
        return this.test(parent.copyTo(new BlockConditionContext(level, pos, parent.formula())));
    }

    /**
     * This must return the registered codec, since encoding looks the type name up from it.
     */
    @NonNull MapCodec<? extends BlockCondition> codec();
}
