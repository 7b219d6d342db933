/*
 * Declares three entity attachments in the saturn namespace and builds each with the same owned()
 * recipe, so ability, resource and wheel data follow the same save, death and sync rules.
 */
package com.fenvonex.saturn.registry;

import com.fenvonex.saturn.attachment.AbilityAttachment;
import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.attachment.WheelLayoutAttachment;
import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Entity attachments: saved, kept through death and synced to the owning client only. */
public final class SaturnAttachments {
    /**
     * Must be declared above the static block, because static initializers run in text order and
     * REGISTRY would still be null when register() is called there.
     */
    public static final DeferredRegister<AttachmentType<?>> REGISTRY = DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "saturn");
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<AbilityAttachment>> ABILITY_HOLDER;
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ResourceHolderAttachment>> RESOURCE_HOLDER;
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<WheelLayoutAttachment>> WHEEL_LAYOUT;

    static {
        // The supplier runs only when the registry fires, so each AttachmentType is built at that
        // point and not when the class loads.
        ABILITY_HOLDER = REGISTRY.register("ability_holder", () -> owned(AbilityAttachment::new, AbilityAttachment.CODEC));
        RESOURCE_HOLDER = REGISTRY.register("resource_holder", () -> owned(ResourceHolderAttachment::new, ResourceHolderAttachment.CODEC));
        WHEEL_LAYOUT = REGISTRY.register("wheel_layout", () -> owned(WheelLayoutAttachment::new, WheelLayoutAttachment.CODEC));
    }

    private SaturnAttachments() {
    }

    /**
     * builder(factory) creates the default value on first access, serialize(codec) saves it with
     * the entity, and copyOnDeath carries it to the respawned player. The sync codec is derived
     * from the same Codec, so the saved and synced shapes match.
     */
    private static <T> AttachmentType<T> owned(Supplier<T> factory, Codec<T> codec) {
        // Only the player the data belongs to is sent it: the wheel and the bars read their own.
        return AttachmentType.builder(factory).serialize(codec).copyOnDeath()
                .sync((holder, player) -> holder == player, ByteBufCodecs.fromCodecWithRegistries(codec)).build();
    }
}
