/*
 * Falls back through the registered formula variables for names a context does not hold, and owns
 * the logger that formula evaluation also uses.
 */
package com.fenvonex.saturn.util.formula;

import com.fenvonex.saturn.profiling.LoggerDispatcher;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.logging.LogUtils;

import java.util.OptionalDouble;

public final class FormulaVariables {
    public static final LoggerDispatcher LOGGER = LoggerDispatcher.of(LogUtils.getLogger());

    /**
     * Asks the registered variables in registration order; an unknown name is logged and reads as
     * 0.
     */
    static double resolve(String name, FormulaContext context) {
        // Registry order decides ties: when two variables answer the same name, the earlier one's
        // value is used.
        for (FormulaVariable variable : SaturnRegistries.FORMULA_VARIABLE) {
            OptionalDouble value = variable.resolve(name, context);
            if (value.isPresent()) return value.getAsDouble();
        }
        LOGGER.log("Unknown formula variable '{}', using 0", name);
        return 0.0;
    }

    private FormulaVariables() {
    }
}
