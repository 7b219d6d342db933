/*
 * Carries the single entity that an entity condition is tested against, plus the formula context.
 * Conditions read the entity through entity(), and combining conditions pass the whole context on
 * to their inner conditions.
 */
package com.fenvonex.saturn.data.context.condition;

import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.world.entity.Entity;

public final class EntityConditionContext extends Context {
    private final Entity entity;
    private final FormulaContext formula;

    public EntityConditionContext(Entity entity, FormulaContext formula) {
        this.entity = entity;
        this.formula = formula;
    }

    public Entity entity() {
        return this.entity;
    }

    @Override
    public FormulaContext formula() {
        return this.formula;
    }
}
