/*
 * Keeps a process-wide registry of wheel entry kinds keyed by id, synchronized on the class. The
 * insertion-ordered map makes known() list kinds in registration order, with ABILITY first.
 * AbilityKind links the ability kind to the datapack ability registry and hands presses and
 * directed actions to WheelService.
 */
package com.fenvonex.saturn.runtime.wheel;

import com.fenvonex.saturn.api.wheel.WheelEntryKind;
import com.fenvonex.saturn.api.wheel.WheelSource;
import com.fenvonex.saturn.registry.SaturnDatapackRegistries;
import com.fenvonex.saturn.registry.SaturnResourceKeys;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** The kinds of wheel entries: abilities built in and registered first, others at runtime. */
public final class WheelEntryKinds {
    /**
     * Static initializers run in textual order, so ABILITY and REGISTERED both exist when the
     * static block registers the kind. Any outside register call first triggers class
     * initialization, so no other kind can claim the ability id.
     */
    public static final WheelEntryKind ABILITY = new AbilityKind();
    /** Guarded by the class lock. */
    private static final Map<Identifier, WheelEntryKind> REGISTERED = new LinkedHashMap<>();

    static {
        register(ABILITY);
    }

    private WheelEntryKinds() {
    }

    /** The first kind registered for an id wins; later ones are ignored. */
    public static synchronized void register(WheelEntryKind kind) {
        // A duplicate id is dropped silently; register gives no sign of whether the kind was
        // stored.
        REGISTERED.putIfAbsent(kind.id(), kind);
    }

    public static synchronized List<WheelEntryKind> known() {
        // A copy, so callers iterate it without holding the class lock.
        return List.copyOf(REGISTERED.values());
    }

    public static synchronized Optional<WheelEntryKind> byId(Identifier id) {
        // Empty for an id never registered; WheelSlot decoding uses this to turn unknown kinds
        // into EMPTY.
        return Optional.ofNullable(REGISTERED.get(id));
    }

    private record AbilityKind() implements WheelEntryKind {
        @Override
        public Identifier id() {
            return Identifier.fromNamespaceAndPath("saturn", "ability");
        }

        @Override
        public Component displayName() {
            return Component.translatable("wheel.saturn.kind.ability");
        }

        @Override
        public boolean holdsEntry() {
            return true;
        }

        @Override
        public boolean exists(RegistryAccess registryAccess, Identifier id) {
            // True when the id resolves in the SaturnResourceKeys.ABILITY datapack registry of the
            // given registry access.
            return SaturnDatapackRegistries.holder(registryAccess, SaturnResourceKeys.ABILITY, id).isPresent();
        }

        @Override
        public boolean trigger(ServerPlayer player, WheelSource source, Identifier id) {
            // Both the press and the directed action pass the player, source and id unchanged to
            // WheelService.
            return WheelService.press(player, source, id);
        }

        @Override
        public boolean directed(ServerPlayer player, WheelSource source, Identifier id, boolean held) {
            return WheelService.directed(player, source, id, held);
        }
    }
}
