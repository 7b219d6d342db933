/*
 * Checks whether the fluid at the tested position is one specific fluid, reading the fluid state
 * rather than the block.
 */
package com.fenvonex.saturn.data.condition.builtin.block;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.material.Fluid;

import org.jspecify.annotations.NonNull;

public record FluidIdCondition(Fluid fluid) implements BlockCondition {
    public static final MapCodec<FluidIdCondition> CODEC = BuiltInRegistries.FLUID.byNameCodec().fieldOf("fluid").xmap(FluidIdCondition::new, FluidIdCondition::fluid);

    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        // is compares the exact fluid, so a source and its flowing form are different ids, and a
        // waterlogged block counts as holding water.
        return ctx.level().getFluidState(ctx.pos()).is(this.fluid);
    }

    @Override
    public @NonNull MapCodec<FluidIdCondition> codec() {
        return CODEC;
    }
}
