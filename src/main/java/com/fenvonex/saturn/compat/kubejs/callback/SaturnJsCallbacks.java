/*
 * Empties the six callback and matcher stores of the KubeJS bridge, plus its recorded warnings, in
 * one call.
 */
package com.fenvonex.saturn.compat.kubejs.callback;

import com.fenvonex.saturn.compat.kubejs.SaturnJsWarnings;

public final class SaturnJsCallbacks {
    private SaturnJsCallbacks() {
    }

    public static void clear() {
        SaturnJsActionCallbacks.clear();
        SaturnJsConditionCallbacks.clear();
        SaturnJsValueCallbacks.clear();
        SaturnJsTriggerMatchers.clear();
        SaturnJsCostCallbacks.clear();
        SaturnJsSelectorCallbacks.clear();
        SaturnJsWarnings.clear();
    }
}
