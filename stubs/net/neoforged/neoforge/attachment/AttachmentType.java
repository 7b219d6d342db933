// Stand-in for NeoForge's AttachmentType: default value, save codec, copy-on-death and sync settings of one attachment.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

public final class AttachmentType<T> implements Supplier<AttachmentType<T>> {
    private final Supplier<T> defaultValue;
    private final @Nullable Codec<T> codec;
    private final boolean copyOnDeath;
    private final @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;
    private final BiPredicate<IAttachmentHolder, ServerPlayer> syncTo;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.codec = builder.codec;
        this.copyOnDeath = builder.copyOnDeath;
        this.syncCodec = builder.syncCodec;
        this.syncTo = builder.syncTo;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    @Override
    public AttachmentType<T> get() {
        return this;
    }

    T createDefault() {
        return this.defaultValue.get();
    }

    /** The codec the holder saves this attachment with, under "neoforge:attachments"; null when not saved. */
    public @Nullable Codec<T> codec() {
        return this.codec;
    }

    /** Whether a player's respawn copy keeps this attachment. */
    public boolean copyOnDeath() {
        return this.copyOnDeath;
    }

    /** Whether the value is sent to {@code player}'s client (in-process the client shares the holder object). */
    public boolean syncsTo(IAttachmentHolder holder, ServerPlayer player) {
        return this.syncCodec != null && this.syncTo.test(holder, player);
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private @Nullable Codec<T> codec;
        private boolean copyOnDeath;
        private @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;
        private BiPredicate<IAttachmentHolder, ServerPlayer> syncTo = (holder, player) -> false;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public Builder<T> sync(BiPredicate<IAttachmentHolder, ServerPlayer> sendTo, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            this.syncTo = sendTo;
            this.syncCodec = codec;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
