// Stand-in for Minecraft's HolderLookup (read access to registries: entries, keys and tags).
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface HolderLookup<T> {
    Optional<Holder.Reference<T>> get(ResourceKey<T> key);

    Stream<Holder.Reference<T>> listElements();

    /** A bound tag's members; empty when the tag is not bound. */
    Optional<HolderSet.Named<T>> get(TagKey<T> tag);

    default Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Missing element " + key));
    }

    default Stream<ResourceKey<T>> listElementIds() {
        return listElements().map(Holder.Reference::key);
    }

    interface RegistryLookup<T> extends HolderLookup<T> {
        ResourceKey<? extends Registry<? extends T>> key();
    }

    interface Provider extends HolderGetter.Provider {
        <T> Optional<? extends RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key);

        default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Registry " + key.identifier() + " not found"));
        }

        @Override
        default <T> Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
            ResourceKey<Registry<T>> registry = ResourceKey.createRegistryKey(key.registry());
            return this.<T>lookup(registry).flatMap(lookup -> lookup.get(key));
        }

        default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
            return RegistryOps.create(ops, this);
        }

        static Provider create(Stream<? extends RegistryLookup<?>> lookups) {
            Map<Identifier, RegistryLookup<?>> map = new LinkedHashMap<>();
            lookups.forEach(lookup -> map.put(lookup.key().identifier(), lookup));
            return new Provider() {
                @Override
                @SuppressWarnings("unchecked")
                public <T> Optional<? extends RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
                    return Optional.ofNullable((RegistryLookup<T>) map.get(key.identifier()));
                }
            };
        }
    }
}
