// Stand-in for Minecraft's Stats (the stat types and a few custom stats, registered when the class
// loads).
package net.minecraft.stats;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers only six custom stats and one stat type; Minecraft's Stats registers many more of
 * both.
 */
public final class Stats {
    public static final StatType<Identifier> CUSTOM = Registry.register(BuiltInRegistries.STAT_TYPE, "minecraft:custom", new StatType<>(BuiltInRegistries.CUSTOM_STAT));

    static {
        // A few custom statistics, so their ids resolve.
        for (String name : List.of("jump", "deaths", "play_time", "mob_kills", "damage_dealt", "damage_taken")) {
            Identifier id = Identifier.withDefaultNamespace(name);
            Registry.register(BuiltInRegistries.CUSTOM_STAT, id, id);
        }
    }

    /** Loads the class, so its entries are registered. */
    public static void bootstrap() {
    }
}
