// Stand-in for Minecraft's MappedRegistry: a working in-memory registry.
package net.minecraft.core;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.Lifecycle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import org.jspecify.annotations.Nullable;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<Identifier, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new HashMap<>();
    private final Map<Identifier, Holder.Reference<T>> unbound = new HashMap<>();
    private boolean frozen;

    /**
     * The lifecycle argument is dropped in this stub; Minecraft's registry stores it and reports
     * it through its lifecycle queries.
     */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return this.key;
    }

    @Override
    public Holder.Reference<T> register(ResourceKey<T> key, T value) {
        if (this.frozen) throw new IllegalStateException("Registry is already frozen (trying to add key " + key + ")");
        if (this.byLocation.containsKey(key.identifier())) throw new IllegalStateException("Adding duplicate key '" + key + "' to registry");
        if (this.byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
        Holder.Reference<T> holder = Objects.requireNonNullElseGet(this.unbound.remove(key.identifier()), () -> new Holder.Reference<>(key, null));
        holder.bindValue(value);
        this.byId.add(holder);
        this.byLocation.put(key.identifier(), holder);
        this.byValue.put(value, holder);
        return holder;
    }

    /**
     * A reference to an entry still to be loaded, which its registration binds; freezing drops
     * those never bound.
     */
    public Holder.Reference<T> reference(ResourceKey<T> key) {
        return this.unbound.computeIfAbsent(key.identifier(), id -> new Holder.Reference<>(key, null));
    }

    @Override
    public @Nullable Identifier getKey(T value) {
        Holder.Reference<T> holder = this.byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    @Override
    public int getId(@Nullable T value) {
        Holder.Reference<T> holder = value == null ? null : this.byValue.get(value);
        return holder == null ? -1 : this.byId.indexOf(holder);
    }

    @Override
    public @Nullable T byId(int id) {
        return id >= 0 && id < this.byId.size() ? this.byId.get(id).value() : null;
    }

    @Override
    public @Nullable T getValue(@Nullable Identifier id) {
        Holder.Reference<T> holder = id == null ? null : this.byLocation.get(id);
        return holder == null ? null : holder.value();
    }

    @Override
    public @Nullable T getValue(@Nullable ResourceKey<T> key) {
        return key == null ? getValue((Identifier) null) : getValue(key.identifier());
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(this.byLocation.getOrDefault(id, this.unbound.get(id)));
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return key.registry().equals(this.key.identifier()) ? get(key.identifier()) : Optional.empty();
    }

    @Override
    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        return Optional.ofNullable(this.tags.get(tag));
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        return this.byId.stream();
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return this.byId.stream().map(h -> (Map.Entry<ResourceKey<T>, T>) new AbstractMap.SimpleImmutableEntry<>(h.key(), h.value()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public boolean containsKey(Identifier id) {
        return this.byLocation.containsKey(id);
    }

    @Override
    public boolean containsValue(T value) {
        return this.byValue.containsKey(value);
    }

    @Override
    public int size() {
        return this.byId.size();
    }

    @Override
    public Stream<T> stream() {
        return this.byId.stream().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = this.byValue.get(value);
        return holder == null ? Holder.direct(value) : holder;
    }

    @Override
    public Codec<T> byNameCodec() {
        return holderByNameCodec().xmap(Holder::value, this::wrapAsHolder);
    }

    @Override
    public Codec<Holder<T>> holderByNameCodec() {
        return new Codec<>() {
            @Override
            public <V> DataResult<Pair<Holder<T>, V>> decode(DynamicOps<V> ops, V input) {
                Optional<Pair<Identifier, V>> id = Identifier.CODEC.decode(ops, input).result();
                Optional<Holder.Reference<T>> holder = id.flatMap(pair -> get(pair.getFirst()));
                if (holder.isPresent()) return DataResult.success(Pair.of(holder.get(), id.get().getSecond()));
                return DataResult.error(() -> "Unknown registry key in " + MappedRegistry.this.key.identifier() + ": " + id.map(Pair::getFirst).map(Object::toString).orElse(String.valueOf(input)));
            }

            @Override
            public <V> DataResult<V> encode(Holder<T> holder, DynamicOps<V> ops, V prefix) {
                Optional<Identifier> id = holder.unwrapKey().filter(k -> k.registry().equals(MappedRegistry.this.key.identifier())).map(ResourceKey::identifier);
                if (id.isEmpty()) return DataResult.error(() -> "Unknown registry element in " + MappedRegistry.this.key.identifier() + ": " + holder);
                return Identifier.CODEC.encode(id.get(), ops, prefix);
            }
        };
    }

    @Override
    public Registry<T> freeze() {
        this.frozen = true;
        // Unbound references are silently dropped here; Minecraft's freeze throws an
        // IllegalStateException listing any reference that registration never bound.
        this.unbound.clear();
        return this;
    }

    @Override
    public void bindTags(Map<TagKey<T>, List<Holder<T>>> tags) {
        this.tags.clear();
        Map<Holder.Reference<T>, Set<TagKey<T>>> byHolder = new IdentityHashMap<>();
        tags.forEach((tag, members) -> {
            this.tags.put(tag, new HolderSet.Named<>(tag, List.copyOf(members)));
            for (Holder<T> member : members)
                if (member instanceof Holder.Reference<T> reference) byHolder.computeIfAbsent(reference, h -> new LinkedHashSet<>()).add(tag);
        });
        this.byId.forEach(holder -> holder.bindTags(byHolder.getOrDefault(holder, Set.of())));
    }

    @Override
    public String toString() {
        return "Registry[" + this.key.identifier() + "]";
    }
}
