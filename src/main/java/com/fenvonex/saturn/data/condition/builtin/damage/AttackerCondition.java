/*
 * Checks the entity responsible for a damage event against an entity condition, passing the damage
 * context on as that condition's context.
 */
package com.fenvonex.saturn.data.condition.builtin.damage;

import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

/**
 * Passes when the damage has an attacker (the entity responsible, e.g. an arrow's shooter) that
 * passes the entity condition.
 */
public record AttackerCondition(EntityCondition entityCondition) implements DamageCondition {
    public static final MapCodec<AttackerCondition> CODEC = EntityCondition.optionalCodec("entity_condition").xmap(AttackerCondition::new, AttackerCondition::entityCondition);

    @Override
    public boolean test(@NonNull DamageConditionContext ctx) {
        Entity attacker = ctx.source().getEntity();
        // Damage with no responsible entity, such as falling or lava, fails before the entity
        // condition runs.
        return attacker != null && this.entityCondition.test(attacker, ctx);
    }

    @Override
    public @NonNull MapCodec<AttackerCondition> codec() {
        return CODEC;
    }
}
