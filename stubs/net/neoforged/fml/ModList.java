// Stand-in for FML's list of loaded mods; the host example sets which optional mods count as
// loaded.
package net.neoforged.fml;

import java.util.HashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new HashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public void setLoaded(Set<String> modIds) {
        this.loaded.clear();
        this.loaded.addAll(modIds);
    }

    public boolean isLoaded(String modId) {
        return this.loaded.contains(modId);
    }
}
