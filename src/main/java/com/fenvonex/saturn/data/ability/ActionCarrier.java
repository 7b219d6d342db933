/*
 * Marks a type whose use runs one entity action; AbilityEffect runs it, and an applier's payload
 * must be such a type to do anything.
 */
package com.fenvonex.saturn.data.ability;

import com.fenvonex.saturn.data.action.EntityAction;

/** A type whose use runs an entity action; only such an ability can be an applier's payload. */
public interface ActionCarrier {
    EntityAction action();
}
