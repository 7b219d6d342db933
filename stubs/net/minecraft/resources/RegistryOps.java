// Stand-in for Minecraft's RegistryOps (DynamicOps that can see registries, for codecs that name
// entries by id).
package net.minecraft.resources;

import com.mojang.serialization.DelegatingOps;
import com.mojang.serialization.DynamicOps;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;

public final class RegistryOps<T> extends DelegatingOps<T> {
    private final HolderLookup.Provider lookupProvider;

    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        super(delegate);
        this.lookupProvider = lookupProvider;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        return new RegistryOps<>(delegate, lookupProvider);
    }

    public <U> RegistryOps<U> withParent(DynamicOps<U> ops) {
        return new RegistryOps<>(ops, this.lookupProvider);
    }

    /** The registry that owns entries under this key, when these ops can see it. */
    public <E> Optional<HolderLookup.RegistryLookup<E>> owner(ResourceKey<? extends Registry<? extends E>> key) {
        return this.lookupProvider.<E>lookup(key).map(lookup -> lookup);
    }

    /** Entry lookup for a registry, when these ops can see it. */
    public <E> Optional<HolderLookup<E>> getter(ResourceKey<? extends Registry<? extends E>> key) {
        return this.lookupProvider.<E>lookup(key).map(lookup -> lookup);
    }
}
