/*
 * Matches damage whose type is a member of a damage-type tag. The tag key is read from the
 * required "tag" field.
 */
package com.fenvonex.saturn.data.condition.builtin.damage;

import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

import org.jspecify.annotations.NonNull;

public record DamageTypeTagCondition(TagKey<DamageType> tag) implements DamageCondition {
    public static final MapCodec<DamageTypeTagCondition> CODEC = TagKey.codec(Registries.DAMAGE_TYPE).fieldOf("tag").xmap(DamageTypeTagCondition::new, DamageTypeTagCondition::tag);

    @Override
    public boolean test(@NonNull DamageConditionContext ctx) {
        // Membership is checked at test time against the tag's current contents. An empty tag
        // therefore never passes.
        return ctx.source().is(this.tag);
    }

    @Override
    public @NonNull MapCodec<DamageTypeTagCondition> codec() {
        return CODEC;
    }
}
