/*
 * Declares named profiling categories, each optionally under a parent, and resolves them through
 * the PROFILER_SOURCE registry. register() only records a source in a static map, and install()
 * later adds every declared one to the registry. index() and parent() return registry data only
 * after that step. Profiler stores spans by index(), so a source must be installed before it is
 * measured.
 */
package com.fenvonex.saturn.profiling;

import com.fenvonex.saturn.registry.SaturnRegistries;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.jetbrains.annotations.Nullable;

public final class ProfilerSource {
    public static final int MAX_SOURCES = 64;
    private static final Map<Identifier, ProfilerSource> DECLARED = new LinkedHashMap<>();
    private final Identifier key;
    @Nullable
    private final Identifier parentKey;
    private volatile int index = -1;
    @Nullable
    private volatile ProfilerSource parent;

    private ProfilerSource(Identifier key, @Nullable Identifier parentKey) {
        this.key = key;
        this.parentKey = parentKey;
    }

    public static ProfilerSource register(String modId, String path) {
        return register(modId, path, null);
    }

    /**
     * Registering the same namespace and path again returns the first instance and ignores the new
     * parent. Only the parent's key is stored; parent() resolves it later.
     */
    public static synchronized ProfilerSource register(String modId, String path, @Nullable ProfilerSource parent) {
        if (modId == null || modId.isBlank()) throw new IllegalArgumentException("A profiling source needs a mod id");
        if (path == null || path.isBlank()) throw new IllegalArgumentException("A profiling source needs an id");
        Identifier key = Identifier.fromNamespaceAndPath(modId, path);
        ProfilerSource existing = DECLARED.get(key);
        if (existing != null) return existing;
        ProfilerSource source = new ProfilerSource(key, parent == null ? null : parent.key);
        DECLARED.put(key, source);
        return source;
    }

    static synchronized void install(RegisterEvent.RegisterHelper<ProfilerSource> registry) {
        DECLARED.values().forEach(source -> registry.register(source.key, source));
    }

    public Identifier key() {
        return this.key;
    }

    public String id() {
        return this.key.toString();
    }

    public String path() {
        return this.key.getPath();
    }

    /**
     * Caches the registry id once it is found; while the source is unregistered the value stays
     * negative and the lookup repeats on each call.
     */
    public int index() {
        int value = this.index;
        if (value < 0) value = this.index = SaturnRegistries.PROFILER_SOURCE.getId(this);
        return value;
    }

    @Nullable
    public ProfilerSource parent() {
        ProfilerSource known = this.parent;
        // Resolved only after this source is registered, then cached; stays null if the parent key
        // has no registry entry.
        if (known == null && this.parentKey != null && this.index() >= 0) known = this.parent = SaturnRegistries.PROFILER_SOURCE.getValue(this.parentKey);
        return known;
    }

    /**
     * Example: key mymod:render/world gives mymod.profiling.mymod.render.world.
     */
    public String translationKey() {
        String namespace = this.key.getNamespace();
        return namespace + ".profiling." + namespace + "." + this.path().replace('/', '.');
    }

    public String tooltipKey() {
        return this.translationKey() + ".tooltip";
    }

    /**
     * Strips a leading server/ prefix, so server/render finds the source with path render;
     * namespace is ignored and the first match in registry order wins.
     */
    @Nullable
    public static ProfilerSource byPath(String path) {
        String wanted = path.startsWith("server/") ? path.substring("server/".length()) : path;
        for (ProfilerSource source : all()) if (source.path().equals(wanted)) return source;
        return null;
    }

    public static List<ProfilerSource> all() {
        return SaturnRegistries.PROFILER_SOURCE.stream().toList();
    }

    public static int count() {
        return SaturnRegistries.PROFILER_SOURCE.size();
    }
}
