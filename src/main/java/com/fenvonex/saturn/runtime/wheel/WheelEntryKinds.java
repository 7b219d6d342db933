package com.fenvonex.saturn.runtime.wheel;

import com.fenvonex.saturn.api.wheel.WheelEntryKind;
import com.fenvonex.saturn.api.wheel.WheelSource;
import com.fenvonex.saturn.registry.SaturnDatapackRegistries;
import com.fenvonex.saturn.registry.SaturnResourceKeys;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** The kinds of wheel entries; abilities are the built-in one. */
public final class WheelEntryKinds {
    public static final WheelEntryKind ABILITY = new AbilityKind();

    private WheelEntryKinds() {
    }

    public static List<WheelEntryKind> known() {
        return List.of(ABILITY);
    }

    public static Optional<WheelEntryKind> byId(Identifier id) {
        return known().stream().filter(kind -> kind.id().equals(id)).findFirst();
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
            return SaturnDatapackRegistries.holder(registryAccess, SaturnResourceKeys.ABILITY, id).isPresent();
        }

        @Override
        public boolean trigger(ServerPlayer player, WheelSource source, Identifier id) {
            return WheelService.press(player, source, id);
        }

        @Override
        public boolean directed(ServerPlayer player, WheelSource source, Identifier id, boolean held) {
            return WheelService.directed(player, source, id, held);
        }
    }
}
