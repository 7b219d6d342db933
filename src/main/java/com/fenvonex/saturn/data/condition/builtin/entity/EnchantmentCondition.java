/*
 * Compares an enchantment level taken from a living entity's equipment with a comparison. The
 * enchantment is a required holder under "enchantment", and the comparison's fields share the same
 * map.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.jspecify.annotations.NonNull;

/**
 * Compares the highest level of the enchantment over the entity's equipment (0 when none has it).
 */
public record EnchantmentCondition(Holder<Enchantment> enchantment, Comparison comparison) implements EntityCondition {
    public static final MapCodec<EnchantmentCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Enchantment.CODEC.fieldOf("enchantment").forGetter(EnchantmentCondition::enchantment),
            Comparison.CODEC.forGetter(EnchantmentCondition::comparison)
    ).apply(i, EnchantmentCondition::new));

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Non-living entities fail before the level lookup. Because a missing enchantment counts
        // as level 0, a comparison such as "at most 0" passes for a living entity without the
        // enchantment. The same comparison never passes for a non-living entity.
        return ctx.entity() instanceof LivingEntity living && this.comparison.compare(EnchantmentHelper.getEnchantmentLevel(this.enchantment, living));
    }

    @Override
    public @NonNull MapCodec<EnchantmentCondition> codec() {
        return CODEC;
    }
}
