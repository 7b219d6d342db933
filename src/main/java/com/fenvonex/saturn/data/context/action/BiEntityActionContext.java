/*
 * Carries the two entities of an action that runs from an actor onto a target, together with the
 * formula context that its values are evaluated in.
 */
package com.fenvonex.saturn.data.context.action;

import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.world.entity.Entity;

public final class BiEntityActionContext extends Context {
    private final Entity actor;
    private final Entity target;
    private final FormulaContext formula;

    /**
     * The formula's target becomes this target, so target_ variables read it.
     */
    public BiEntityActionContext(Entity actor, Entity target, FormulaContext formula) {
        this.actor = actor;
        this.target = target;
        // formula() returns this retargeted context, not the one passed in. A caller that needs
        // the original must keep its own reference.
        this.formula = formula.withTarget(target);
    }

    public Entity actor() {
        return this.actor;
    }

    public Entity target() {
        return this.target;
    }

    @Override
    public FormulaContext formula() {
        return this.formula;
    }
}
