/*
 * Registers formula variables under "saturn". Unlike the codec registers, each supplier creates a
 * FormulaVariable object, and caster and target share EntityVariable, differing only by prefix.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.util.formula.FormulaVariable;
import com.fenvonex.saturn.util.formula.variable.EntityVariable;
import com.fenvonex.saturn.util.formula.variable.RandomVariable;
import com.fenvonex.saturn.util.formula.variable.ZeroVariable;

import net.neoforged.neoforge.registries.DeferredRegister;

public final class SaturnFormulaVariables {
    public static final DeferredRegister<FormulaVariable> REGISTRY = DeferredRegister.create(SaturnRegistries.FORMULA_VARIABLE, "saturn");

    static {
        REGISTRY.register("zero", ZeroVariable::new);
        REGISTRY.register("random", RandomVariable::new);
        // Prefix is passed to EntityVariable, e.g. "caster_" versus "target_".
        REGISTRY.register("caster", () -> new EntityVariable("caster_"));
        REGISTRY.register("target", () -> new EntityVariable("target_"));
    }

    private SaturnFormulaVariables() {
    }
}
