// Stand-in for NeoForge's AttachmentHolder: keeps an object's attachments in a map and saves them as NBT.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AttachmentHolder implements IAttachmentHolder {
    private static final Logger LOGGER = LoggerFactory.getLogger(AttachmentHolder.class);
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    @Override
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

    @Override
    @SuppressWarnings("unchecked")
    public <T> Optional<T> getExistingData(Supplier<AttachmentType<T>> type) {
        return Optional.ofNullable((T) this.attachments.get(type.get()));
    }

    @Override
    public boolean hasData(Supplier<? extends AttachmentType<?>> type) {
        return this.attachments.containsKey(type.get());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> @Nullable T setData(Supplier<AttachmentType<T>> type, T data) {
        return (T) this.attachments.put(type.get(), data);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> @Nullable T removeData(Supplier<AttachmentType<T>> type) {
        return (T) this.attachments.remove(type.get());
    }

    /** The saved attachments keyed by type id (the host writes it under {@link #ATTACHMENTS_NBT_KEY}); null when none is saved. */
    @SuppressWarnings("unchecked")
    public @Nullable CompoundTag serializeAttachments(HolderLookup.Provider registries) {
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        CompoundTag tag = new CompoundTag();
        this.attachments.forEach((type, value) -> {
            Identifier id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (type.codec() != null && id != null)
                ((Codec<Object>) type.codec()).encodeStart(ops, value).resultOrPartial(LOGGER::error).ifPresent(saved -> tag.put(id.toString(), saved));
        });
        return tag.isEmpty() ? null : tag;
    }

    /** Reads what {@link #serializeAttachments} wrote; unknown ids and undecodable values are logged and skipped. */
    public void deserializeAttachments(HolderLookup.Provider registries, CompoundTag tag) {
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        for (String key : tag.keySet()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.getValue(Identifier.parse(key));
            if (type == null || type.codec() == null) {
                LOGGER.error("Skipping unknown or unsaved attachment {}", key);
                continue;
            }
            type.codec().parse(ops, tag.get(key)).resultOrPartial(LOGGER::error).ifPresent(value -> this.attachments.put(type, value));
        }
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
        if (codec == null) to.attachments.put(type, value);
        else codec.encodeStart(ops, (T) value).flatMap(saved -> codec.parse(ops, saved)).resultOrPartial(LOGGER::error).ifPresent(copy -> to.attachments.put(type, copy));
    }
}
