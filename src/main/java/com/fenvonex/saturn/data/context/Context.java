/*
 * Holds string-keyed values that stages read and write through a shared map, while subclasses
 * supply the formula context that registry lookups go through. The origin accessors are typed
 * views over the ORIGIN key.
 */
package com.fenvonex.saturn.data.context;

import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Shared string-keyed state with formula and registry access.
 */
public abstract class Context {
    /** Key of the dispatch origin. */
    public static final String ORIGIN = "saturn:origin";

    /**
     * Insertion order is kept, so data() and copyTo iterate keys in the order they were first set.
     */
    private final Map<String, Object> data = new LinkedHashMap<>();

    public abstract FormulaContext formula();

    public @Nullable HolderLookup.Provider registries() {
        return this.formula().registries();
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> get(String key) {
        try {
            // A key stored with a null value gives an empty result here, just like a missing key,
            // although has() reports it as present.
            return Optional.ofNullable((T) this.data.get(key));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * The default is also returned when the key holds null.
     */
    public <T> T getOrDefault(String key, T defaultValue) {
        return this.<T>get(key).orElse(defaultValue);
    }

    public <T> void set(String key, T value) {
        this.data.put(key, value);
    }

    public boolean has(String key) {
        return this.data.containsKey(key);
    }

    public Map<String, Object> data() {
        return this.data;
    }

    /** Copies every key into {@code target}, overwriting its keys. */
    public <T extends Context> T copyTo(T target) {
        // Keys that exist only in the target are left in place.
        this.data.forEach(target::set);
        return target;
    }

    /** The dispatch origin, or empty when unknown. */
    public Optional<Vec3> origin() {
        return this.get(ORIGIN);
    }

    public Context origin(@Nullable Vec3 value) {
        // Passing null still stores the key, so has(ORIGIN) is true while origin() is empty.
        this.set(ORIGIN, value);
        return this;
    }
}
