/*
 * Defines the four built-in wheel sources and keeps an ordered registry of all sources, which also
 * serves as the list of wheel pages. A static block registers the built-ins first, so they take
 * the first four page positions in declaration order and cannot be displaced by a later source
 * with the same id. Page order follows registration order, and both step and pageNumber walk that
 * order to move between pages or to number them from one.
 */
package com.fenvonex.saturn.runtime.wheel;

import com.fenvonex.saturn.api.AbilityHooks;
import com.fenvonex.saturn.api.wheel.WheelEntryKind;
import com.fenvonex.saturn.api.wheel.WheelSource;
import com.fenvonex.saturn.runtime.Sources;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Built-in wheel sources plus pages registered at runtime. */
public final class WheelSourceTypes {
    public static final WheelSource CONFIGURED = new BuiltinSource("configured", null, true);
    public static final WheelSource MAIN_HAND = new BuiltinSource("main_hand", EquipmentSlot.MAINHAND, false);
    public static final WheelSource OFF_HAND = new BuiltinSource("off_hand", EquipmentSlot.OFFHAND, false);
    public static final WheelSource EQUIPPED = new BuiltinSource("equipped", null, false);
    public static final List<WheelSource> BUILT_IN = List.of(CONFIGURED, MAIN_HAND, OFF_HAND, EQUIPPED);

    /**
     * Insertion order keeps pages in registration order; every access goes through synchronized
     * methods that hold the class lock.
     */
    private static final Map<Identifier, WheelSource> REGISTERED = new LinkedHashMap<>();

    static {
        BUILT_IN.forEach(WheelSourceTypes::register);
    }

    private WheelSourceTypes() {
    }

    /** The first source registered for an id wins; later ones are ignored. */
    public static synchronized void register(WheelSource source) {
        REGISTERED.putIfAbsent(source.id(), source);
    }

    public static synchronized Optional<WheelSource> byId(Identifier id) {
        return Optional.ofNullable(REGISTERED.get(id));
    }

    public static synchronized List<WheelSource> pages() {
        // Returns a snapshot, so callers can iterate over it without holding the lock.
        return List.copyOf(REGISTERED.values());
    }

    public static WheelSource first() {
        return CONFIGURED;
    }

    public static WheelSource step(WheelSource from, int delta) {
        List<WheelSource> pages = pages();
        // If from is not registered, index stays 0 and stepping starts from the first page.
        int index = 0;
        for (int i = 0; i < pages.size(); i++)
            if (pages.get(i).is(from)) index = i;
        // floorMod wraps in both directions: with 4 pages, index 0 and delta -1 give index 3.
        return pages.get(Math.floorMod(index + delta, pages.size()));
    }

    public static int pageNumber(WheelSource source) {
        List<WheelSource> pages = pages();
        // Numbering starts at one, and 0 means the source is not registered.
        for (int i = 0; i < pages.size(); i++)
            if (pages.get(i).is(source)) return i + 1;
        return 0;
    }

    private record BuiltinSource(String path, EquipmentSlot slot, boolean configured) implements WheelSource {
        @Override
        public Identifier id() {
            return Identifier.fromNamespaceAndPath("saturn", path);
        }

        @Override
        public Component displayName() {
            return Component.translatable("wheel.saturn.source." + path);
        }

        @Override
        public List<Identifier> grantSources(LivingEntity entity) {
            // Configured grants nothing, equipped uses the general equipped source, and a hand
            // source uses the source built from its slot and that slot's current item.
            return configured ? List.of()
                    : slot == null
                    ? List.of(Sources.EQUIPPED)
                    : List.of(Sources.equipment(slot, entity.getItemBySlot(slot)));
        }

        @Override
        public List<ItemStack> equipment(LivingEntity entity) {
            // A hand source reports only the stack in its own slot.
            if (slot != null) return List.of(entity.getItemBySlot(slot));
            List<ItemStack> stacks = new ArrayList<>(AbilityHooks.get().equippedItems(entity));
            // Only the configured source adds every equipment slot's stack after the hooked
            // equipped items; EQUIPPED returns the hooked items alone.
            if (configured)
                for (EquipmentSlot each : EquipmentSlot.values()) stacks.add(entity.getItemBySlot(each));
            return List.copyOf(stacks);
        }

        @Override
        public boolean offers(LivingEntity entity, WheelEntryKind kind, Identifier id) {
            // The configured page offers what the player's layout holds, while every other page
            // offers what it grants.
            return configured ? WheelSources.inLayout(entity, kind, id) : WheelSources.granted(entity, this, kind, id);
        }
    }
}
