// Stand-in for Minecraft's DefaultedMappedRegistry: unknown ids and values fall back to the default
// entry.
package net.minecraft.core;

import com.mojang.serialization.Lifecycle;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jspecify.annotations.Nullable;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final Identifier defaultKey;

    /**
     * The intrusiveHolders flag is ignored in this stub, unlike Minecraft, where it makes each
     * value supply its own holder before registration.
     */
    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key, Lifecycle lifecycle, boolean intrusiveHolders) {
        super(key, lifecycle);
        this.defaultKey = Identifier.parse(defaultKey);
    }

    @Override
    public Identifier getDefaultKey() {
        return this.defaultKey;
    }

    @Override
    public @Nullable Identifier getKey(T value) {
        Identifier key = super.getKey(value);
        return key == null ? this.defaultKey : key;
    }

    @Override
    public int getId(@Nullable T value) {
        int id = super.getId(value);
        return id == -1 ? super.getId(super.getValue(this.defaultKey)) : id;
    }

    @Override
    public @Nullable T byId(int id) {
        T value = super.byId(id);
        return value == null ? super.getValue(this.defaultKey) : value;
    }

    @Override
    public @Nullable T getValue(@Nullable Identifier id) {
        T value = super.getValue(id);
        return value == null ? super.getValue(this.defaultKey) : value;
    }
}
