// Stand-in for FML's table of registered configs.
package net.neoforged.fml.config;

import java.util.ArrayList;
import java.util.List;

public final class ModConfigs {
    private static final List<ModConfig> CONFIGS = new ArrayList<>();

    private ModConfigs() {
    }

    public static void add(ModConfig config) {
        CONFIGS.add(config);
    }

    public static List<ModConfig> getModConfigs(String modId) {
        return CONFIGS.stream().filter(c -> c.getModId().equals(modId)).toList();
    }
}
