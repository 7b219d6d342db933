/*
 * Carries the single entity an action applies to and its formula context, and resolves where in
 * the world the action takes place.
 */
package com.fenvonex.saturn.data.context.action;

import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class EntityActionContext extends Context {
    private final Entity entity;
    private final FormulaContext formula;

    public EntityActionContext(Entity entity, FormulaContext formula) {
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

    /**
     * Where the action happens: the dispatch origin when one is set, else the entity's position.
     */
    public Vec3 position() {
        // orElseGet reads the entity's position only when no origin is set, and only at call time,
        // so a moving entity gives its current spot.
        return this.origin().orElseGet(this.entity::position);
    }
}
