/*
 * Carries one damage event for a damage condition: the source, the amount, the entity taking the
 * damage and the formula context.
 */
package com.fenvonex.saturn.data.context.condition;

import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public final class DamageConditionContext extends Context {
    /**
     * Conditions read the damage type and the attacker through this source.
     */
    private final DamageSource source;
    /**
     * A float exactly as the caller gave it; nothing here checks its sign or range.
     */
    private final float amount;
    private final Entity entity;
    private final FormulaContext formula;

    /**
     * The entity is the one being hurt; the attacker, if any, is in the source.
     */
    public DamageConditionContext(DamageSource source, float amount, Entity entity, FormulaContext formula) {
        this.source = source;
        this.amount = amount;
        this.entity = entity;
        this.formula = formula;
    }

    public DamageSource source() {
        return this.source;
    }

    public float amount() {
        return this.amount;
    }

    public Entity entity() {
        return this.entity;
    }

    @Override
    public FormulaContext formula() {
        return this.formula;
    }
}
