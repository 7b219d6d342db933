// Stand-in for Minecraft's ByteBufCodecs (the stream codecs the mod builds on).
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    /**
     * Decoding accepts up to ten bytes and keeps the low 32 bits, unlike Minecraft's VarInt
     * reader, which throws after more than five bytes.
     */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buf, value) -> writeVarLong(buf, value & 0xFFFFFFFFL), buf -> (int) readVarLong(buf));
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVarLong, ByteBufCodecs::readVarLong);
    /**
     * No length limit is checked on either side, unlike Minecraft's STRING_UTF8, which rejects
     * strings longer than 32767 characters.
     */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, value) -> {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarLong(buf, bytes.length);
        buf.writeBytes(bytes);
    }, buf -> buf.readCharSequence((int) readVarLong(buf), StandardCharsets.UTF_8).toString());

    private static void writeVarLong(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    private static long readVarLong(ByteBuf buf) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new IllegalStateException("VarLong too big");
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    private static int readCount(ByteBuf buf, int maxSize) {
        int size = VAR_INT.decode(buf);
        if (size < 0 || size > maxSize) throw new IllegalStateException(size + " elements exceeds the limit of " + maxSize);
        return size;
    }

    public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory, StreamCodec<? super B, V> codec, int maxSize) {
        return StreamCodec.of((buf, values) -> {
            if (values.size() > maxSize) throw new IllegalStateException(values.size() + " elements exceeds the limit of " + maxSize);
            VAR_INT.encode(buf, values.size());
            values.forEach(value -> codec.encode(buf, value));
        }, buf -> {
            int size = readCount(buf, maxSize);
            C values = factory.apply(Math.min(size, 65536));
            for (int i = 0; i < size; i++) values.add(codec.decode(buf));
            return values;
        });
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> ByteBufCodecs.<B, V, List<V>>collection(java.util.ArrayList::new, codec, maxSize);
    }

    public static <B extends ByteBuf, V> StreamCodec<B, java.util.Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of((buf, value) -> {
            buf.writeBoolean(value.isPresent());
            value.ifPresent(present -> codec.encode(buf, present));
        }, buf -> buf.readBoolean() ? java.util.Optional.of(codec.decode(buf)) : java.util.Optional.empty());
    }

    public static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return VAR_INT.map(byId::apply, toId::applyAsInt);
    }

    /** Writes the value as NBT through registry-aware ops. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return StreamCodec.of((buf, value) -> {
            try {
                NbtIo.writeUnnamedTag(codec.encodeStart(buf.registryAccess().createSerializationContext(NbtOps.INSTANCE), value).getOrThrow(), new ByteBufOutputStream(buf));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }, buf -> {
            try {
                // The NBT is read with no size limit, unlike Minecraft's version, which caps the
                // NBT it reads by default.
                return codec.parse(buf.registryAccess().createSerializationContext(NbtOps.INSTANCE), NbtIo.readUnnamedTag(new ByteBufInputStream(buf), NbtAccounter.unlimitedHeap())).getOrThrow();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> Registry<T> registry(RegistryFriendlyByteBuf buf, ResourceKey<? extends Registry<T>> key) {
        // Static registries (the game's and those added by mods) are also reachable through the
        // root registry.
        return buf.registryAccess().<T>lookup(key).orElseGet(() -> (Registry<T>) BuiltInRegistries.REGISTRY.getValue(key.identifier()));
    }

    /** A registry entry written as its numeric id. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of((buf, value) -> VAR_INT.encode(buf, registry(buf, key).getId(value)), buf -> registry(buf, key).byId(VAR_INT.decode(buf)));
    }

    public static <T> StreamCodec<RegistryFriendlyByteBuf, Holder<T>> holderRegistry(ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of((buf, holder) -> VAR_INT.encode(buf, registry(buf, key).getId(holder.value())),
                buf -> registry(buf, key).wrapAsHolder(registry(buf, key).byId(VAR_INT.decode(buf))));
    }
}
