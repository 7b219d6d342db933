/*
 * Passes while the entity's eyes are inside any fluid in the configured fluid tag. The test hands
 * the tag straight to the entity's own eye-in-fluid check.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;

import org.jspecify.annotations.NonNull;

/**
 * True while the entity's eyes are in a fluid of the tag.
 */
public record SubmergedInCondition(TagKey<Fluid> fluid) implements EntityCondition {
    /**
     * Decoding resolves the "fluid" id against the fluid registry's tags, so only fluid tags are
     * accepted.
     */
    public static final MapCodec<SubmergedInCondition> CODEC = TagKey.codec(Registries.FLUID).fieldOf("fluid").xmap(SubmergedInCondition::new, SubmergedInCondition::fluid);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        return ctx.entity().isEyeInFluid(this.fluid);
    }

    @Override
    public @NonNull MapCodec<SubmergedInCondition> codec() {
        return CODEC;
    }
}
