/*
 * Shared helpers for the built-in getters. They provide a presence check for saved player tags, a
 * lookup that picks one entry from a list-valued result, and two builders that turn live
 * containers and saved item lists into the same item maps keyed by slot number. Keys are decimal
 * slot numbers as strings, and LinkedHashMap keeps them in the order they were visited.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.PlayerViewItem;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

final class GetterSupport {
    private GetterSupport() {
    }

    /**
     * The value is known, with SAVED origin, only when the key exists. The reader gets the whole
     * tag, not just that key, and any exception it throws propagates to the caller.
     */
    static <T> ViewValue<T> saved(CompoundTag data, String key, Function<CompoundTag, T> reader) {
        return data.contains(key) ? ViewValue.known(reader.apply(data), ValueOrigin.SAVED) : ViewValue.missing(MissingReason.NOT_CAPTURED);
    }

    /**
     * A missing list passes its reason through. Otherwise the first matching entry is projected: a
     * present projection is known with the list's origin, an empty projection is missing as
     * NOT_CAPTURED, and no match at all is missing as NOT_APPLICABLE.
     */
    static <T, R> ViewValue<R> select(ViewValue<List<T>> values, Predicate<T> matches, Function<T, Optional<R>> project) {
        if (!values.isKnown()) return ViewValue.missing(values.missingReason().orElseThrow());
        Optional<T> selected = values.value().orElseThrow().stream().filter(matches).findFirst();
        return selected.map(t -> project.apply(t).map(value -> ViewValue.<R>known(value, values.origin())).orElseGet(() -> ViewValue.missing(MissingReason.NOT_CAPTURED))).orElseGet(() -> ViewValue.missing(MissingReason.NOT_APPLICABLE));
    }

    static Map<String, PlayerViewItem> container(Player player, Container container, int size) {
        Map<String, PlayerViewItem> items = new LinkedHashMap<>();
        // Slots 0 to size-1 are visited and empty stacks are skipped, so the map holds only
        // occupied slots.
        for (int slot = 0; slot < size; slot++) {
            ItemStack stack = container.getItem(slot);
            if (!stack.isEmpty()) items.put(Integer.toString(slot), PlayerViewItem.capture(stack, player.registryAccess()));
        }
        return items;
    }

    static Map<String, PlayerViewItem> savedItems(ListTag list, SavedPlayerViewContext context) {
        Map<String, PlayerViewItem> items = new LinkedHashMap<>();
        for (Tag raw : list) {
            if (raw instanceof CompoundTag item) {
                // The slot byte is read unsigned, so a stored -1 becomes key "255" rather than a
                // negative key; an entry without "Slot" throws.
                int slot = item.getByte("Slot").map(Byte::toUnsignedInt).orElseThrow();
                PlayerViewItem value = PlayerViewItem.saved(item, context.registries()).orElseThrow();
                // A second item with the same slot throws instead of overwriting the first, so a
                // saved list with two items in slot 5 fails the whole read.
                if (items.putIfAbsent(Integer.toString(slot), value) != null) throw new IllegalArgumentException("Duplicate saved item slot");
            } else throw new IllegalArgumentException("Invalid saved item");
        }
        return items;
    }
}
