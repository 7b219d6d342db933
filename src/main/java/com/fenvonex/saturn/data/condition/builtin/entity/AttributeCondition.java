/*
 * Checks the current value of one attribute on an entity against a configured comparison. It reads
 * the value through getAttributeValue, which includes the attribute's modifiers.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;

import org.jspecify.annotations.NonNull;

public record AttributeCondition(Holder<Attribute> attribute, Comparison comparison) implements EntityCondition {
    /**
     * Comparison.CODEC is a map codec joined into this group, so its fields sit beside attribute
     * in the same object rather than under a key of their own.
     */
    public static final MapCodec<AttributeCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Attribute.CODEC.fieldOf("attribute").forGetter(AttributeCondition::attribute),
            Comparison.CODEC.forGetter(AttributeCondition::comparison)
    ).apply(i, AttributeCondition::new));

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Entities that are not LivingEntity always fail, since only they carry attributes, and so
        // does a living entity whose type lacks the attribute.
        return ctx.entity() instanceof LivingEntity living && living.getAttribute(this.attribute) != null
                && this.comparison.compare(living.getAttributeValue(this.attribute));
    }

    @Override
    public @NonNull MapCodec<AttributeCondition> codec() {
        return CODEC;
    }
}
