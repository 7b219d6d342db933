// Stand-in for NeoForge's DeferredHolder: a registry entry known by id, bound when its
// RegisterEvent fires.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import org.jspecify.annotations.Nullable;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private Holder.@Nullable Reference<R> holder;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    /**
     * Only DeferredRegister binds this stub's holder, while NeoForge's holder looks up its value
     * in the registry itself on first use.
     */
    void bind(Holder.Reference<R> holder) {
        this.holder = holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (this.holder == null) throw new IllegalStateException("Trying to access unbound value: " + this.key);
        return (T) this.holder.value();
    }

    @Override
    public T value() {
        return this.get();
    }

    public Identifier getId() {
        return this.key.identifier();
    }

    public ResourceKey<R> getKey() {
        return this.key;
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(this.key);
    }

    @Override
    public boolean is(TagKey<R> tag) {
        return this.holder != null && this.holder.is(tag);
    }

    @Override
    public Stream<TagKey<R>> tags() {
        return this.holder == null ? Stream.empty() : this.holder.tags();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + this.key + "}";
    }
}
