/*
 * Hooks this mod into KubeJS. It logs once at init and binds five script objects under global
 * names. It also clears the stored script callbacks right before server scripts load, so a reload
 * starts from an empty callback set.
 */
package com.fenvonex.saturn.compat.kubejs;

import com.fenvonex.saturn.Saturn;
import com.fenvonex.saturn.compat.kubejs.binding.SaturnKubeJsActionBindings;
import com.fenvonex.saturn.compat.kubejs.binding.SaturnKubeJsConditionBindings;
import com.fenvonex.saturn.compat.kubejs.binding.SaturnKubeJsCostBindings;
import com.fenvonex.saturn.compat.kubejs.binding.SaturnKubeJsResourceBindings;
import com.fenvonex.saturn.compat.kubejs.binding.SaturnKubeJsValueBindings;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsCallbacks;

import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;
import dev.latvian.mods.kubejs.script.ScriptManager;
import dev.latvian.mods.kubejs.script.ScriptType;

/**
 * Registers script bindings and their lifecycle hooks.
 */
public final class SaturnKubeJsPlugin implements KubeJSPlugin {
    @Override
    public void init() {
        Saturn.LOGGER.info("Saturn KubeJS bridge initialized");
    }

    @Override
    public void registerBindings(BindingRegistry registry) {
        // Scripts reach these objects through these global names, so renaming one breaks existing
        // scripts.
        registry.add("SaturnActions", new SaturnKubeJsActionBindings());
        registry.add("SaturnConditions", new SaturnKubeJsConditionBindings());
        registry.add("SaturnCosts", new SaturnKubeJsCostBindings());
        registry.add("SaturnValues", new SaturnKubeJsValueBindings());
        registry.add("SaturnResources", new SaturnKubeJsResourceBindings());
    }

    @Override
    public void beforeScriptsLoaded(ScriptManager manager) {
        // Only server script loads clear the callbacks; startup and client loads leave them alone.
        if (manager.scriptType == ScriptType.SERVER) SaturnJsCallbacks.clear();
    }

}
