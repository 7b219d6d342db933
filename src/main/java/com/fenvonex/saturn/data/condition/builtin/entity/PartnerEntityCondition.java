/*
 * Entity condition that picks the other member of the formula context's caster and target pair and
 * runs the bi-entity condition with the tested entity as actor and that partner as target.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

/**
 * Tests the entity against its partner: the other entity of the caster and target pair the formula
 * context carries (the caster when the entity is the target, else the target). No partner is false.
 */
public record PartnerEntityCondition(BiEntityCondition biEntityCondition) implements EntityCondition {
    public static final MapCodec<PartnerEntityCondition> CODEC = BiEntityCondition.optionalCodec("bientity_condition").xmap(PartnerEntityCondition::new, PartnerEntityCondition::biEntityCondition);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        FormulaContext formula = ctx.formula();
        // The match is by reference, not equals. An entity that is neither caster nor target gets
        // the target as partner, and when caster and target are the same entity the partner is
        // that entity itself.
        Entity partner = ctx.entity() == formula.target() ? formula.caster() : formula.target();
        return partner != null && this.biEntityCondition.test(ctx.entity(), partner, ctx);
    }

    @Override
    public @NonNull MapCodec<PartnerEntityCondition> codec() {
        return CODEC;
    }
}
