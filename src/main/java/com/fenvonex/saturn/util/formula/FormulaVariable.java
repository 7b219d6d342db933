package com.fenvonex.saturn.util.formula;

import java.util.OptionalDouble;

/**
 * A registered source of formula variables. Each registered variable is asked in turn for a name
 * the context does not hold, and the first value given wins.
 */
@FunctionalInterface
public interface FormulaVariable {
    /**
     * Empty when the name is not one this variable knows.
     */
    OptionalDouble resolve(String name, FormulaContext context);
}
