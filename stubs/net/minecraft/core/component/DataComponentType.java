// Stand-in for Minecraft's DataComponentType (the type of one item data component, with its codec).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;

import org.jspecify.annotations.Nullable;

/**
 * Made from a codec alone, with no stream codec, unlike Minecraft's interface, which is built
 * through a builder.
 */
public final class DataComponentType<T> {
    public static final Codec<DataComponentType<?>> CODEC = BuiltInRegistries.DATA_COMPONENT_TYPE.byNameCodec();
    private final @Nullable Codec<T> codec;

    public DataComponentType(@Nullable Codec<T> codec) {
        this.codec = codec;
    }

    public @Nullable Codec<T> codec() {
        return this.codec;
    }

    public Codec<T> codecOrThrow() {
        if (this.codec == null) throw new IllegalStateException(this + " is not a persistent component");
        return this.codec;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this));
    }
}
