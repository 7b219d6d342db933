/*
 * Checks whether the biome at a block's position belongs to a biome tag.
 */
package com.fenvonex.saturn.data.condition.builtin.block;

import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

import org.jspecify.annotations.NonNull;

public record BiomeTagBlockCondition(TagKey<Biome> tag) implements BlockCondition {
    /**
     * Decodes a required "tag" field as a key into the biome registry's tags.
     */
    public static final MapCodec<BiomeTagBlockCondition> CODEC = TagKey.codec(Registries.BIOME).fieldOf("tag").xmap(BiomeTagBlockCondition::new, BiomeTagBlockCondition::tag);

    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        // getBiome looks up the biome at this exact position, so a biome that differs by height,
        // such as an underground one, is seen at the tested y.
        return ctx.level().getBiome(ctx.pos()).is(this.tag);
    }

    @Override
    public @NonNull MapCodec<BiomeTagBlockCondition> codec() {
        return CODEC;
    }
}
