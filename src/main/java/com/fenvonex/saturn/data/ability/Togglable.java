/*
 * Lets a press drive an ability. Callers ask canActivate, whether the activation needs gating,
 * activate itself and the current state; the defaults make every press a single cast with no
 * lasting state, and stateful types override activate and state together.
 */
package com.fenvonex.saturn.data.ability;

import com.fenvonex.saturn.runtime.ability.AbilityActivationService;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.util.OptionalBoolean;

import java.util.Optional;

/**
 * A type a press can activate (the wheel, {@code /saturn ability use}). The defaults are a burst:
 * each press is one use and there is no state.
 */
public interface Togglable {
    /**
     * A present Failure refuses the press; the default never refuses.
     */
    default Optional<Failure> canActivate(ToggleContext context) {
        return Optional.empty();
    }

    /**
     * Whether this activation must first pass AbilityService.gate (grant, cooldown,
     * condition, costs).
     */
    default boolean gated(ToggleContext context) {
        // The default answers false, so a type must override this to have the checks run.
        return false;
    }

    default Result<Void> activate(ToggleContext context) {
        // By default each press is handed whole to AbilityActivationService.cast and its result
        // returned.
        return AbilityActivationService.cast(context);
    }

    /**
     * On or off; empty for a burst. Reads the synced attachment, so it also answers on the client.
     */
    default OptionalBoolean state(ToggleContext context) {
        return OptionalBoolean.empty();
    }
}
