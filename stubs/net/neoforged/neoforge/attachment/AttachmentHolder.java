// Stand-in for NeoForge's AttachmentHolder: keeps an object's attachments in a map and copies them
// on respawn.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AttachmentHolder implements IAttachmentHolder {
    private static final Logger LOGGER = LoggerFactory.getLogger(AttachmentHolder.class);
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        AttachmentType<T> attachment = type.get();
        T value = (T) this.attachments.get(attachment);
        if (value == null) {
            value = attachment.createDefault();
            this.attachments.put(attachment, value);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> getExistingData(Supplier<AttachmentType<T>> type) {
        return Optional.ofNullable((T) this.attachments.get(type.get()));
    }

    public boolean hasData(Supplier<? extends AttachmentType<?>> type) {
        return this.attachments.containsKey(type.get());
    }

    /** Copies the attachments marked copyOnDeath onto a respawned player, through their codecs. */
    public void copyAttachmentsOnDeath(AttachmentHolder to, HolderLookup.Provider registries) {
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        this.attachments.forEach((type, value) -> {
            if (type.copyOnDeath()) copy(type, value, to, ops);
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> void copy(AttachmentType<T> type, Object value, AttachmentHolder to, RegistryOps<Tag> ops) {
        Codec<T> codec = type.codec();
        // With no codec the very same object goes to the new holder, so both share it; NeoForge
        // copies only through a serializer.
        if (codec == null) to.attachments.put(type, value);
        else codec.encodeStart(ops, (T) value).flatMap(saved -> codec.parse(ops, saved)).resultOrPartial(LOGGER::error).ifPresent(copy -> to.attachments.put(type, copy));
    }
}
