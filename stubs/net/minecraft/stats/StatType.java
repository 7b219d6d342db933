// Stand-in for Minecraft's StatType (a family of statistics keyed by the entries of one registry).
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.Registry;

public final class StatType<T> {
    private final Registry<T> registry;
    private final Map<T, Stat<T>> stats = new IdentityHashMap<>();

    public StatType(Registry<T> registry) {
        this.registry = registry;
    }

    public Registry<T> getRegistry() {
        return this.registry;
    }

    public Stat<T> get(T value) {
        return this.stats.computeIfAbsent(value, v -> new Stat<>(this, v));
    }
}
