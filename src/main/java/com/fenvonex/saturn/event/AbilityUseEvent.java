/*
 * Entity events for using an ability, in two phases that share the ability holder and formula
 * context kept in the abstract base. Pre comes with cancellation support. Post adds the costs that
 * were paid, keyed by resource id.
 */
package com.fenvonex.saturn.event;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class AbilityUseEvent extends EntityEvent {
    private final Holder<Ability> ability;
    private final FormulaContext context;

    protected AbilityUseEvent(Entity entity, Holder<Ability> ability, FormulaContext context) {
        super(entity);
        this.ability = ability;
        this.context = context;
    }

    public Holder<Ability> getAbility() {
        return this.ability;
    }

    public FormulaContext getContext() {
        return this.context;
    }

    /**
     * Implementing `ICancellableEvent` lets listeners cancel this phase through the event bus.
     */
    public static final class Pre extends AbilityUseEvent implements ICancellableEvent {
        public Pre(Entity entity, Holder<Ability> ability, FormulaContext context) {
            super(entity, ability, context);
        }
    }

    public static final class Post extends AbilityUseEvent {
        private final Map<Identifier, Double> paidCosts;

        public Post(Entity entity, Holder<Ability> ability, FormulaContext context, Map<Identifier, Double> paidCosts) {
            super(entity, ability, context);
            // `Map.copyOf` takes an unmodifiable snapshot. Later changes to the caller's map do
            // not show through, and `getPaidCosts` cannot be edited. It throws on null keys or
            // values.
            this.paidCosts = Map.copyOf(paidCosts);
        }

        public Map<Identifier, Double> getPaidCosts() {
            return this.paidCosts;
        }
    }
}
