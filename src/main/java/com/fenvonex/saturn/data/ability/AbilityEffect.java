/*
 * Carries out one paid use of an ability type: appliers run their payload's action on every
 * selected entity, action carriers run their own action on the actor, and any other type does
 * nothing. Both paths end in the private run, which wraps the entity and formula context into an
 * action context.
 */
package com.fenvonex.saturn.data.ability;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Runs what a paid use of an ability does. */
public final class AbilityEffect {
    private AbilityEffect() {
    }

    /**
     * An applier runs its payload's action on each entity it reaches; an action carrier runs its
     * action on the actor.
     */
    public static void run(AbilityType type, Entity actor, FormulaContext context, @Nullable Vec3 origin) {
        // The applier check comes first, so a type that is both an applier and a carrier runs only
        // as an applier.
        if (type instanceof AbilityApplier applier) {
            // If the payload's type carries no action, the whole use does nothing and no targets
            // are selected.
            if (applier.payload().value().type() instanceof ActionCarrier carrier)
                // Collected first, so an action that moves or spawns entities does not change
                // the selection.
                applier.reach(actor, context, origin).toList().forEach(target -> run(carrier.action(), target, context.withTarget(target), origin));
        } else if (type instanceof ActionCarrier carrier) {
            run(carrier.action(), actor, context, origin);
        }
    }

    private static void run(EntityAction action, Entity entity, FormulaContext context, @Nullable Vec3 origin) {
        // A new action context is built for every entity, so state an action puts on it does not
        // carry to the next target.
        EntityActionContext ctx = new EntityActionContext(entity, context);
        // Origin is set only when given; a null origin leaves whatever default the action context
        // has.
        if (origin != null) ctx.origin(origin);
        action.execute(ctx);
    }
}
