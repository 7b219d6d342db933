// Stand-in for Minecraft's RegistryFixedCodec (a holder written as its id; needs RegistryOps that
// see the registry).
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;

public final class RegistryFixedCodec<E> implements Codec<Holder<E>> {
    private final ResourceKey<? extends Registry<E>> registry;

    private RegistryFixedCodec(ResourceKey<? extends Registry<E>> registry) {
        this.registry = registry;
    }

    public static <E> RegistryFixedCodec<E> create(ResourceKey<? extends Registry<E>> registry) {
        return new RegistryFixedCodec<>(registry);
    }

    @Override
    public <T> DataResult<T> encode(Holder<E> holder, DynamicOps<T> ops, T prefix) {
        if (!(ops instanceof RegistryOps<T> registryOps) || registryOps.owner(this.registry).isEmpty())
            return DataResult.error(() -> "Can't access registry " + this.registry.identifier());
        // Only checks that the key names this registry, unlike Minecraft's codec, which also
        // rejects holders that the ops' registry set does not own.
        Optional<ResourceKey<E>> key = holder.unwrapKey().filter(k -> k.registry().equals(this.registry.identifier()));
        if (key.isEmpty()) return DataResult.error(() -> "Can't encode holder " + holder + " of " + this.registry.identifier());
        return Identifier.CODEC.encode(key.get().identifier(), ops, prefix);
    }

    @Override
    public <T> DataResult<Pair<Holder<E>, T>> decode(DynamicOps<T> ops, T input) {
        Optional<HolderLookup<E>> getter = ops instanceof RegistryOps<T> registryOps ? registryOps.getter(this.registry) : Optional.empty();
        if (getter.isEmpty()) return DataResult.error(() -> "Can't access registry " + this.registry.identifier());
        Optional<Pair<Identifier, T>> id = Identifier.CODEC.decode(ops, input).result();
        if (id.isEmpty()) return DataResult.error(() -> "Not a valid id in " + this.registry.identifier() + ": " + input);
        Optional<Holder.Reference<E>> holder = getter.get().get(ResourceKey.create(this.registry, id.get().getFirst()));
        if (holder.isEmpty()) return DataResult.error(() -> "Failed to get element " + id.get().getFirst() + " of " + this.registry.identifier());
        return DataResult.success(Pair.of(holder.get(), id.get().getSecond()));
    }
}
