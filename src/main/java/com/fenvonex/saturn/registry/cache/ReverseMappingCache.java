package com.fenvonex.saturn.registry.cache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;

/**
 * A lookup cache that maps keys to holders of a specific registry.
 * <p>
 * The cache is a one-to-one mapping K -&gt; H, built by applying the key mapper (H -&gt; K) to every holder of
 * the registry. Only the K -&gt; H mapping is stored in this data structure.
 *
 * @param <K> key
 * @param <V> referenced registry type, used in resource key
 */
public class ReverseMappingCache<K, V> extends RegistryCache<Map<K, Holder<V>>> {
    private final ResourceKey<Registry<V>> registry;
    private final Function<Holder<V>, K> keyMapper;
    private final Map<K, Holder<V>> data = new LinkedHashMap<>();

    public ReverseMappingCache(ResourceKey<Registry<V>> registry, Function<Holder<V>, K> keyMapper) {
        this.registry = registry;
        this.keyMapper = keyMapper;
    }

    @Override
    protected void build(RegistryAccess access) {
        // Holders are visited in the registry's listing order, so if two holders map to the same
        // key, the later one replaces the earlier. The map keeps the position where that key was
        // first inserted.
        access.lookupOrThrow(this.registry).listElements().forEach(holder -> this.data.put(this.keyMapper.apply(holder), holder));
    }

    @Override
    protected void clear() {
        this.data.clear();
    }

    @Override
    public Map<K, Holder<V>> get() {
        // This returns the live map, not a copy. Callers see later rebuilds, and clear() empties
        // what they hold.
        return this.data;
    }

    public Optional<Holder<V>> get(K key) {
        // An empty Optional means no holder mapped to this key in the last build.
        return Optional.ofNullable(this.data.get(key));
    }
}
