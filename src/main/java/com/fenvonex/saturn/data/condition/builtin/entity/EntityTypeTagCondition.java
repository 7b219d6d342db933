/*
 * Passes when the entity's type is a member of an entity-type tag. The tag key is read from the
 * required "tag" field.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

import org.jspecify.annotations.NonNull;

public record EntityTypeTagCondition(TagKey<EntityType<?>> tag) implements EntityCondition {
    public static final MapCodec<EntityTypeTagCondition> CODEC = TagKey.codec(Registries.ENTITY_TYPE).fieldOf("tag").xmap(EntityTypeTagCondition::new, EntityTypeTagCondition::tag);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Membership is checked at test time against the tag's current contents, so an empty tag
        // never passes.
        return ctx.entity().getType().is(this.tag);
    }

    @Override
    public @NonNull MapCodec<EntityTypeTagCondition> codec() {
        return CODEC;
    }
}
