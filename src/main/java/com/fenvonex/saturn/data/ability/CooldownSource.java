/*
 * Marks a type with a cooldown, in ticks, evaluated when a use is paid.
 */
package com.fenvonex.saturn.data.ability;

import com.fenvonex.saturn.util.formula.NumberProvider;

/** A type with a cooldown, in ticks, started when a use is paid. */
public interface CooldownSource {
    NumberProvider cooldown();
}
