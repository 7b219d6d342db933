/*
 * Gathers what a signal carries through setters that return this, so calls can be chained;
 * payloads go into the inherited context data and not into a field here.
 */
package com.fenvonex.saturn.data.trigger;

import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * What a published signal carries: the acting entity, its level, a formula context and
 * named payloads.
 */
public final class TriggerContext extends Context {
    private @Nullable Entity actor;
    private @Nullable Level level;
    /**
     * Starts at FormulaContext.EMPTY, so formula() has a value before any setter runs, while actor
     * and level stay null until they are set.
     */
    private FormulaContext formula = FormulaContext.EMPTY;

    public TriggerContext actor(Entity actor) {
        this.actor = actor;
        return this;
    }

    public @Nullable Entity actor() {
        return this.actor;
    }

    public TriggerContext level(Level level) {
        this.level = level;
        return this;
    }

    public @Nullable Level level() {
        return this.level;
    }

    public TriggerContext formula(FormulaContext formula) {
        this.formula = formula;
        return this;
    }

    @Override
    public FormulaContext formula() {
        return this.formula;
    }

    /** Payloads live in the context data, so a rule's action sees them too. */
    public TriggerContext payload(String key, Object value) {
        this.set(key, value);
        return this;
    }

    /**
     * Reads back what payload(key, value) stored; the result is nullable, and the caller must cast
     * it to the type it expects.
     */
    public @Nullable Object payload(String key) {
        return this.data().get(key);
    }
}
