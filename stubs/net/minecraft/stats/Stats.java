// Stand-in for Minecraft's Stats (the stat types and a few custom stats, registered when the class loads).
package net.minecraft.stats;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Stats {
    public static final StatType<Identifier> CUSTOM = Registry.register(BuiltInRegistries.STAT_TYPE, "minecraft:custom", new StatType<>(BuiltInRegistries.CUSTOM_STAT));
    public static final Identifier JUMP = custom("jump");
    public static final Identifier DEATHS = custom("deaths");
    public static final Identifier PLAY_TIME = custom("play_time");
    public static final Identifier MOB_KILLS = custom("mob_kills");
    public static final Identifier DAMAGE_DEALT = custom("damage_dealt");
    public static final Identifier DAMAGE_TAKEN = custom("damage_taken");

    private Stats() {
    }

    private static Identifier custom(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.CUSTOM_STAT, id, id);
        return id;
    }

    /** Loads the class, so its entries are registered. */
    public static void bootstrap() {
    }
}
