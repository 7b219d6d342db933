// Stand-in for KubeJS's ScriptType: which script pack is loading.
package dev.latvian.mods.kubejs.script;

public enum ScriptType {
    /**
     * Only SERVER exists here; KubeJS also has startup and client script types.
     */
    SERVER
}
