/*
 * Turns slot ids or named slot ranges into the slot accesses of an entity, for code that processes
 * the items an entity holds. ProcessMode says whether that processing counts stacks or single
 * items.
 */
package com.fenvonex.saturn.util;

import com.fenvonex.saturn.util.codec.MiscCodecs;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.ints.IntConsumer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.SlotRange;
import net.minecraft.world.inventory.SlotRanges;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.NonNull;

public final class EntitySlots {
    /**
     * Decoding flattens each int or named range into plain slot ids in order, so encoding writes
     * back only ints, never range names.
     */
    public static final Codec<List<Integer>> CODEC = MiscCodecs.combineCodec(Codec.either(Codec.INT, SlotRanges.CODEC))
            .xmap(values -> values.stream().flatMap(value -> value.map(Stream::of, range -> range.slots().stream())).toList(),
                    slots -> slots.stream().map(Either::<Integer, SlotRange>left).toList());
    private static final List<String> DEFAULT_RANGES = List.of(
            "hotbar.*", "inventory.*", "weapon.*", "armor.*", "saddle", "mob.inventory.*");

    private EntitySlots() {
    }

    public static List<SlotAccess> select(Entity entity, List<Integer> requested) {
        LinkedHashSet<Integer> slots = new LinkedHashSet<>(requested);
        // An empty request means the default ranges; names the slot registry does not know are
        // skipped.
        if (slots.isEmpty()) for (String name : DEFAULT_RANGES) {
            SlotRange range = SlotRanges.nameToIds(name);
            if (range != null) slots.addAll(range.slots());
        }
        // For a player the main-hand slot reaches the same stack as the selected hotbar slot, so
        // it is dropped when that hotbar slot is already chosen, keeping one stack from being
        // processed twice.
        if (entity instanceof Player player && slots.contains(player.getInventory().getSelectedSlot())) {
            SlotRange mainHand = SlotRanges.nameToIds("weapon.mainhand");
            if (mainHand != null) mainHand.slots().forEach((IntConsumer) slots::remove);
        }
        List<SlotAccess> result = new ArrayList<>();
        for (int slot : slots) {
            SlotAccess access = entity.getSlot(slot);
            // Ids the entity has no slot for give null and are left out.
            if (access != null) result.add(access);
        }
        return List.copyOf(result);
    }

    public enum ProcessMode implements StringRepresentable {
        STACKS,
        ITEMS;

        public static final Codec<ProcessMode> CODEC = StringRepresentable.fromEnum(ProcessMode::values);

        /**
         * For a stack of 16, STACKS counts 1 and ITEMS counts 16.
         */
        public int count(ItemStack stack) {
            return this == STACKS ? 1 : stack.getCount();
        }

        @Override
        public @NonNull String getSerializedName() {
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
}
