/*
 * Reads what a living entity wears and holds, as a map from equipment slot name to item. Live
 * capture asks the entity for each slot in EquipmentSlot order and keeps the non-empty stacks,
 * keyed by the slot's serialized name. Saved reads copy the "equipment" compound entry by entry
 * and then add the main hand from the inventory list. A LinkedHashMap keeps insertion order in
 * both paths.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.PlayerViewItem;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public enum EquipmentGetter implements EntityValueGetter<Map<String, PlayerViewItem>> {
    INSTANCE;
    public static final MapCodec<EquipmentGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<EquipmentGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<Map<String, PlayerViewItem>> valueCodec() {
        return Codec.unboundedMap(Codec.STRING, PlayerViewItem.CODEC);
    }

    @Override
    public ViewValue<Map<String, PlayerViewItem>> capture(Entity entity) {
        if (entity instanceof LivingEntity living) {
            Map<String, PlayerViewItem> equipment = new LinkedHashMap<>();
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = living.getItemBySlot(slot);
                // Empty slots are left out, so an entity with nothing equipped gives an empty
                // known map.
                if (!stack.isEmpty()) equipment.put(slot.getSerializedName(), PlayerViewItem.capture(stack, living.registryAccess()));
            }
            return ViewValue.known(equipment, ValueOrigin.CAPTURED);
        }
        return ViewValue.missing(MissingReason.UNSUPPORTED);
    }

    @Override
    public ViewValue<Map<String, PlayerViewItem>> readSaved(SavedPlayerViewContext context) {
        return GetterSupport.saved(context.player(), "equipment", data -> {
            CompoundTag items = data.getCompound("equipment").orElseThrow();
            Map<String, PlayerViewItem> equipment = new LinkedHashMap<>();
            // Saved keys are used as written in the tag, without being checked against slot names;
            // any entry that is not a compound or fails to decode throws.
            for (String slot : items.keySet()) equipment.put(slot, PlayerViewItem.saved(items.getCompound(slot).orElseThrow(), context.registries()).orElseThrow());
            // The main hand item is taken from the inventory at the selected hotbar slot
            if (data.contains("Inventory") && data.contains("SelectedItemSlot")) {
                // The selected slot becomes a string key to match savedItems' keys, so
                // SelectedItemSlot 2 looks up "2". The whole Inventory list is decoded, so a
                // duplicate slot anywhere in it throws. An empty selected slot has no entry and
                // adds nothing, while a found item replaces any "mainhand" already read from
                // "equipment".
                String selected = Integer.toString(data.getInt("SelectedItemSlot").orElseThrow());
                PlayerViewItem main = GetterSupport.savedItems(data.getList("Inventory").orElseThrow(), context).get(selected);
                if (main != null) equipment.put("mainhand", main);
            }
            return equipment;
        });
    }
}
