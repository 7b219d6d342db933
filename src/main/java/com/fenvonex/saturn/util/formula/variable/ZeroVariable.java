/*
 * Supplies the "zero" formula variable and declines every other name.
 */
package com.fenvonex.saturn.util.formula.variable;

import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.FormulaVariable;

import java.util.OptionalDouble;

/**
 * The variable "zero", always 0.
 */
public record ZeroVariable() implements FormulaVariable {
    @Override
    public OptionalDouble resolve(String name, FormulaContext context) {
        // Only an exact, case-sensitive match on "zero" answers.
        return name.equals("zero") ? OptionalDouble.of(0.0) : OptionalDouble.empty();
    }
}
