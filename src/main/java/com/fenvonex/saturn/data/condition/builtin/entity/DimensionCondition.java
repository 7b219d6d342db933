/*
 * Passes when the entity is in the level whose dimension key matches the one read from the
 * required "dimension" field.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.NonNull;

public record DimensionCondition(ResourceKey<Level> dimension) implements EntityCondition {
    public static final MapCodec<DimensionCondition> CODEC = ResourceKey.codec(Registries.DIMENSION).fieldOf("dimension").xmap(DimensionCondition::new, DimensionCondition::dimension);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Keys are compared with equals, so the match is exact. There is no wildcard and no tag
        // form.
        return ctx.entity().level().dimension().equals(this.dimension);
    }

    @Override
    public @NonNull MapCodec<DimensionCondition> codec() {
        return CODEC;
    }
}
