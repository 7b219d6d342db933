/*
 * Compares the depth of fluid around the entity with a comparison. Only fluids in the tag from the
 * required "fluid" field are measured, and the comparison's fields sit in the same map.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;

import org.jspecify.annotations.NonNull;

/**
 * Compares how deep the entity stands in fluids of the tag (0 when out of them).
 */
public record FluidHeightCondition(TagKey<Fluid> fluid, Comparison comparison) implements EntityCondition {
    public static final MapCodec<FluidHeightCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            TagKey.codec(Registries.FLUID).fieldOf("fluid").forGetter(FluidHeightCondition::fluid),
            Comparison.CODEC.forGetter(FluidHeightCondition::comparison)
    ).apply(i, FluidHeightCondition::new));

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // The height is looked up for this one tag only, so checking both water and lava takes two
        // conditions. A comparison of "greater than 0" turns this into an is-in-fluid test.
        return this.comparison.compare(ctx.entity().getFluidHeight(this.fluid));
    }

    @Override
    public @NonNull MapCodec<FluidHeightCondition> codec() {
        return CODEC;
    }
}
