/*
 * Carries the inputs a formula evaluation reads, and answers each variable name either from its
 * own values or from the registered formula variables.
 */
package com.fenvonex.saturn.util.formula;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * What a formula reads: named values set by the caller, and the caster and target entities that
 * the caster_ and target_ variables look at. Immutable; with and withTarget return copies.
 */
public record FormulaContext(@Nullable Entity caster, @Nullable Entity target, @Nullable HolderLookup.Provider registries,
                             Map<String, Double> values) {
    public static final FormulaContext EMPTY = new FormulaContext(null, null, null, Map.of());

    public FormulaContext {
        // Map.copyOf makes the map unmodifiable and rejects null names or values.
        values = Map.copyOf(values);
    }

    public static FormulaContext of(Entity entity) {
        // The entity becomes the caster and also supplies the registries.
        return new FormulaContext(entity, null, entity.registryAccess(), Map.of());
    }

    public FormulaContext with(String name, double value) {
        Map<String, Double> values = new LinkedHashMap<>(this.values);
        values.put(name, value);
        return new FormulaContext(this.caster, this.target, this.registries, values);
    }

    public FormulaContext withTarget(@Nullable Entity target) {
        // Registries already held are kept; only when there are none and a target is given do they
        // come from the target.
        return new FormulaContext(this.caster, target, this.registries != null || target == null ? this.registries : target.registryAccess(), this.values);
    }

    /**
     * A value set on this context wins over the registered variables; a name nobody knows reads
     * as 0.
     */
    public double value(String name) {
        Double value = this.values.get(name);
        // For example, with("caster_x", 5) makes caster_x read 5 even where an entity variable
        // could answer it.
        return value != null ? value : FormulaVariables.resolve(name, this);
    }
}
