/*
 * Reports the ids of the ability sources recorded on an entity's ability-holder attachment, sorted
 * so the live and saved readings give the same order. Live capture reads the attachment object,
 * while the saved reading walks the same data inside the player's NeoForge attachments compound.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

public enum AbilitiesGetter implements EntityValueGetter<List<Identifier>> {
    INSTANCE;

    public static final MapCodec<AbilitiesGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<AbilitiesGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<List<Identifier>> valueCodec() {
        return Identifier.CODEC.listOf();
    }

    @Override
    public ViewValue<List<Identifier>> capture(Entity entity) {
        // An entity without the attachment gives a known empty list rather than a missing value.
        // Every holder must carry a resource key, or orElseThrow fails.
        return ViewValue.known(entity.getExistingData(SaturnAttachments.ABILITY_HOLDER).map(attachment -> attachment.sources().keys().stream().map(holder -> holder.unwrapKey().orElseThrow().identifier()).sorted().toList()).orElse(List.of()), ValueOrigin.CAPTURED);
    }

    @Override
    public ViewValue<List<Identifier>> readSaved(SavedPlayerViewContext context) {
        // A player tag with no attachments compound is replaced by an empty one, so the lookup
        // below runs against an empty compound instead of failing here.
        CompoundTag attachments = context.player().getCompound("neoforge:attachments").orElseGet(CompoundTag::new);
        return GetterSupport.saved(attachments, "saturn:ability_holder", data -> {
            CompoundTag abilities = data.getCompound("saturn:ability_holder").orElseThrow();
            Set<Identifier> ids = new TreeSet<>();
            CompoundTag sources = abilities.getCompound("sources").orElseGet(CompoundTag::new);
            for (String key : sources.keySet()) {
                Tag values = sources.get(key);
                // A source whose value is empty or not a list is left out, so only sources with at
                // least one entry are reported. The TreeSet removes duplicates and sorts, so keys
                // b:x and a:y give [a:y, b:x], and Identifier.parse throws on a malformed key.
                if (values instanceof ListTag list && !list.isEmpty()) ids.add(Identifier.parse(key));
            }
            return List.copyOf(ids);
        });
    }
}
