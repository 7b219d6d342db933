// Stand-in for Minecraft's Registry (keyed, id-numbered entries with holders and tags).
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import org.jspecify.annotations.Nullable;

public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    @Override
    ResourceKey<? extends Registry<T>> key();

    @Nullable Identifier getKey(T value);

    int getId(@Nullable T value);

    @Nullable T byId(int id);

    @Nullable T getValue(@Nullable Identifier id);

    @Nullable T getValue(@Nullable ResourceKey<T> key);

    Optional<Holder.Reference<T>> get(Identifier id);

    default Optional<T> getOptional(@Nullable Identifier id) {
        return id == null ? Optional.empty() : get(id).map(Holder::value);
    }

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    boolean containsKey(Identifier id);

    boolean containsValue(T value);

    int size();

    Stream<T> stream();

    Holder<T> wrapAsHolder(T value);

    Codec<T> byNameCodec();

    Codec<Holder<T>> holderByNameCodec();

    Registry<T> freeze();

    /** Replaces every tag of this registry; entries not named lose their tags. */
    void bindTags(Map<TagKey<T>, List<Holder<T>>> tags);

    Holder.Reference<T> register(ResourceKey<T> key, T value);

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, Identifier.parse(id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.register(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registry.register(ResourceKey.create(registry.key(), id), value);
    }
}
