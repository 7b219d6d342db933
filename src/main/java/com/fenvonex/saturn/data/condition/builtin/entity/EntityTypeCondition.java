/*
 * Passes when the entity's type is exactly the entity type read from the required "entity_type"
 * field.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.EntityType;

import org.jspecify.annotations.NonNull;

public record EntityTypeCondition(EntityType<?> entityType) implements EntityCondition {
    public static final MapCodec<EntityTypeCondition> CODEC = EntityType.CODEC.fieldOf("entity_type").xmap(EntityTypeCondition::new, EntityTypeCondition::entityType);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Entity types are registry singletons, so identity comparison is enough. Only this exact
        // type passes; use the tag condition to match a group of types.
        return ctx.entity().getType() == this.entityType;
    }

    @Override
    public @NonNull MapCodec<EntityTypeCondition> codec() {
        return CODEC;
    }
}
