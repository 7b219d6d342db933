/*
 * Adds extra functions for formulas by wrapping a lambda in an exp4j Function through function()
 * and registering it under the saturn namespace.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.registry.SaturnRegistries;

import java.util.function.ToDoubleFunction;

import net.neoforged.neoforge.registries.DeferredRegister;
import net.objecthunter.exp4j.function.Function;

/**
 * Functions that formulas may call besides exp4j's own (abs, floor, sqrt, ...). A formula calls a
 * function by its exp4j name, not its registry id.
 */
public final class SaturnFormulaFunctions {
    public static final DeferredRegister<Function> REGISTRY = DeferredRegister.create(SaturnRegistries.FORMULA_FUNCTION, "saturn");

    static {
        // Math.round rounds halves up, so round(-2.5) is -2.
        REGISTRY.register("round", () -> function("round", 1, args -> Math.round(args[0])));
    }

    /**
     * Passes the name and argument count to the exp4j Function constructor, and apply() forwards
     * the raw argument array to the lambda.
     */
    private static Function function(String name, int arguments, ToDoubleFunction<double[]> body) {
        return new Function(name, arguments) {
            @Override
            public double apply(double... args) {
                return body.applyAsDouble(args);
            }
        };
    }

    private SaturnFormulaFunctions() {
    }
}
