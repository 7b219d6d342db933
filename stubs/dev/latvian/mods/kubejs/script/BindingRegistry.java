// Stand-in for KubeJS's BindingRegistry: the global names scripts see.
package dev.latvian.mods.kubejs.script;

import java.util.LinkedHashMap;
import java.util.Map;

public class BindingRegistry {
    private final Map<String, Object> bindings = new LinkedHashMap<>();

    public void add(String name, Object value) {
        this.bindings.put(name, value);
    }

    public Map<String, Object> bindings() {
        return this.bindings;
    }
}
