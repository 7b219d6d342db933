// Stand-in for KubeJS's plugin interface: the hooks the script host calls.
package dev.latvian.mods.kubejs.plugin;

import dev.latvian.mods.kubejs.script.BindingRegistry;
import dev.latvian.mods.kubejs.script.ScriptManager;

public interface KubeJSPlugin {
    default void init() {
    }

    default void registerBindings(BindingRegistry registry) {
    }

    default void beforeScriptsLoaded(ScriptManager manager) {
    }
}
