/*
 * Holds the entries of one registry as a list sorted by the given comparator, emptied and refilled
 * on each rebuild.
 */
package com.fenvonex.saturn.registry.cache;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;

public class OrderCache<T> extends RegistryCache<List<Holder<T>>> {
    private final ResourceKey<Registry<T>> registry;
    private final Comparator<Holder.Reference<T>> comparator;
    private final List<Holder<T>> data = new LinkedList<>();

    public OrderCache(ResourceKey<Registry<T>> registry, Comparator<Holder.Reference<T>> comparator) {
        this.registry = registry;
        this.comparator = comparator;
    }

    @Override
    protected void build(RegistryAccess access) {
        // Appends to the list and relies on clear having emptied it first, since rebuild always
        // calls clear before build.
        access.lookupOrThrow(this.registry).listElements().sorted(this.comparator).forEach(this.data::add);
    }

    @Override
    protected void clear() {
        this.data.clear();
    }

    @Override
    public List<Holder<T>> get() {
        // Returns the live list, not a copy, so callers see it emptied and refilled on each
        // rebuild, and any change they make alters the cache itself.
        return this.data;
    }

    public Stream<Holder<T>> stream() {
        return this.data.stream();
    }
}
