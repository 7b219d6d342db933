package com.fenvonex.saturn.registry.cache;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;

import org.jetbrains.annotations.NotNull;

/**
 * A lookup cache that maps keys to holders of a specific registry.
 * <p>
 * The cache is one-to-many mapping that allows H -&gt; K and K -&gt; List&lt;H&gt; mapping. The lookup from value to key
 * must be done by iterating over the list.
 *
 * @param <K> key
 * @param <T> referenced registry type, used in resource key
 */
public class ReverseMappingListCache<K, T> extends RegistryCache<ListMultimap<K, Holder<T>>> {
    private final ResourceKey<Registry<T>> registry;
    private final Function<Holder<T>, List<K>> keyMapper;
    private final ListMultimap<K, Holder<T>> data = LinkedListMultimap.create();

    public ReverseMappingListCache(ResourceKey<Registry<T>> registry, Function<Holder<T>, List<K>> keyMapper) {
        this.registry = registry;
        this.keyMapper = keyMapper;
    }

    @Override
    protected void build(RegistryAccess access) {
        // A holder is stored once for each key its mapper returns. An empty list leaves it
        // unindexed, and a repeated key stores it twice under that key.
        access.lookupOrThrow(this.registry).listElements().forEach(holder ->
                this.keyMapper.apply(holder).forEach(key -> this.data.put(key, holder)));
    }

    @Override
    protected void clear() {
        this.data.clear();
    }

    @Override
    public ListMultimap<K, Holder<T>> get() {
        // This returns the live multimap, so changes made by rebuilds and clear() show through.
        return this.data;
    }

    public @NotNull List<Holder<T>> get(K key) {
        // Per the ListMultimap contract, an unknown key yields an empty list, never null.
        return this.data.get(key);
    }

    public boolean containsKey(K key) {
        return this.data.containsKey(key);
    }

    public Stream<String> suggestions() {
        // Keys are sorted by their toString form, not by insertion order.
        return this.data.keySet().stream().map(Object::toString).sorted();
    }
}
