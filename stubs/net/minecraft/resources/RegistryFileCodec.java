// Stand-in for Minecraft's RegistryFileCodec (a holder written as its id, or inline when it is not
// registered).
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;

/**
 * The id form is chosen whenever the holder has a key or the input is a string, even without
 * RegistryOps, where the fixed codec then fails; Minecraft's codec always uses the inline form
 * without RegistryOps.
 */
public final class RegistryFileCodec<E> implements Codec<Holder<E>> {
    private final ResourceKey<? extends Registry<E>> registry;
    private final Codec<E> elementCodec;
    private final RegistryFixedCodec<E> byId;

    private RegistryFileCodec(ResourceKey<? extends Registry<E>> registry, Codec<E> elementCodec) {
        this.registry = registry;
        this.elementCodec = elementCodec;
        this.byId = RegistryFixedCodec.create(registry);
    }

    public static <E> RegistryFileCodec<E> create(ResourceKey<? extends Registry<E>> registry, Codec<E> elementCodec) {
        return new RegistryFileCodec<>(registry, elementCodec);
    }

    @Override
    public <T> DataResult<T> encode(Holder<E> holder, DynamicOps<T> ops, T prefix) {
        return holder.unwrapKey().isPresent() ? this.byId.encode(holder, ops, prefix) : this.elementCodec.encode(holder.value(), ops, prefix);
    }

    @Override
    public <T> DataResult<Pair<Holder<E>, T>> decode(DynamicOps<T> ops, T input) {
        if (ops.getStringValue(input).result().isPresent()) return this.byId.decode(ops, input);
        Optional<Pair<E, T>> value = this.elementCodec.decode(ops, input).result();
        if (value.isEmpty()) return DataResult.error(() -> "Not a valid " + this.registry.identifier() + " element: " + input);
        return DataResult.success(Pair.of(Holder.direct(value.get().getFirst()), value.get().getSecond()));
    }
}
