// Stand-in for NeoForge's AttachmentType: default value, save codec and copy-on-death flag of one
// attachment.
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

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.codec = builder.codec;
        this.copyOnDeath = builder.copyOnDeath;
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

    /** The codec a respawn copy goes through; null when not saved. */
    public @Nullable Codec<T> codec() {
        return this.codec;
    }

    /** Whether a player's respawn copy keeps this attachment. */
    public boolean copyOnDeath() {
        return this.copyOnDeath;
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private @Nullable Codec<T> codec;
        private boolean copyOnDeath;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> copyOnDeath() {
            // The flag is set even with no codec, whereas NeoForge's builder throws unless a
            // serializer was given first.
            this.copyOnDeath = true;
            return this;
        }

        /** Nothing is sent: the host's client reads the very player object the server holds. */
        public Builder<T> sync(BiPredicate<IAttachmentHolder, ServerPlayer> sendTo, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
