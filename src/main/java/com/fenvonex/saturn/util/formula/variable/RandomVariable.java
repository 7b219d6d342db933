/*
 * Supplies the "random" formula variable from the current thread's random generator.
 */
package com.fenvonex.saturn.util.formula.variable;

import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.FormulaVariable;

import java.util.OptionalDouble;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The variable "random": a new uniform value in [0, 1) each time it is read.
 */
public record RandomVariable() implements FormulaVariable {
    @Override
    public OptionalDouble resolve(String name, FormulaContext context) {
        // Any other name stays empty so later variables are asked; within one Formula evaluation
        // "random" is read once.
        return name.equals("random") ? OptionalDouble.of(ThreadLocalRandom.current().nextDouble()) : OptionalDouble.empty();
    }
}
