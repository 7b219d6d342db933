/*
 * Lists every resource an entity holds, each with its value, optional minimum and maximum
 * snapshots and last-changed tick. Live capture walks the entity's resource-holder attachment. The
 * saved path rebuilds the same list from the player's "neoforge:attachments" compound under
 * "saturn:resource_holder". On both paths, audit data is optional for each resource, and an absent
 * audit gives empty snapshots and a tick of -1.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.PlayerViewData;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

public enum ResourcesGetter implements EntityValueGetter<List<PlayerViewData.Resource>> {
    INSTANCE;

    public static final MapCodec<ResourcesGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<ResourcesGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<List<PlayerViewData.Resource>> valueCodec() {
        return PlayerViewData.Resource.CODEC.listOf();
    }

    @Override
    public ViewValue<List<PlayerViewData.Resource>> capture(Entity entity) {
        List<PlayerViewData.Resource> resources = new ArrayList<>();
        // getExistingData is used so the attachment is not created on read; an entity without one
        // yields a known, empty list rather than a missing value.
        entity.getExistingData(SaturnAttachments.RESOURCE_HOLDER).ifPresent(attachment -> attachment.values().forEach((holder, value) -> {
            ResourceHolderAttachment.Audit audit = attachment.audit().get(holder);
            // unwrapKey().orElseThrow() throws if a holder has no registry key, so every holder in
            // the attachment must be a keyed one.
            resources.add(new PlayerViewData.Resource(holder.unwrapKey().orElseThrow().identifier(), value, audit == null ? Optional.empty() : Optional.of(audit.minSnapshot()), audit == null ? Optional.empty() : Optional.of(audit.maxSnapshot()), audit == null ? -1L : audit.lastChangedTick()));
        }));
        return ViewValue.known(resources, ValueOrigin.CAPTURED);
    }

    @Override
    public ViewValue<List<PlayerViewData.Resource>> readSaved(SavedPlayerViewContext context) {
        // A player saved with no attachments gets an empty compound here, so it is the presence
        // check below that reports the resource holder as absent.
        CompoundTag attachments = context.player().getCompound("neoforge:attachments").orElseGet(CompoundTag::new);
        // The reader receives the attachments compound, not the player compound, which is why it
        // looks up "saturn:resource_holder" again inside.
        return GetterSupport.saved(attachments, "saturn:resource_holder", data -> {
            CompoundTag resource = data.getCompound("saturn:resource_holder").orElseThrow();
            CompoundTag values = resource.getCompound("values").orElseThrow();
            // "values" is required and throws when absent, while "audit" may be missing entirely
            // and then acts as empty.
            CompoundTag audits = resource.getCompound("audit").orElseGet(CompoundTag::new);
            List<PlayerViewData.Resource> result = new ArrayList<>();
            // Each key of values is a resource id string that Identifier.parse must accept; result
            // order follows the compound's key set, not capture order.
            for (String key : values.keySet()) {
                CompoundTag audit = audits.getCompound(key).orElseGet(CompoundTag::new);
                // For key "ns:mana" with value 12.0 and audit {min_snapshot: 0.0}, the entry gets
                // value 12.0, minimum 0.0, an empty maximum and tick -1.
                result.add(new PlayerViewData.Resource(Identifier.parse(key), values.getDouble(key).orElseThrow(), audit.getDouble("min_snapshot"), audit.getDouble("max_snapshot"), audit.getLong("last_changed_tick").orElse(-1L)));
            }
            return result;
        });
    }
}
