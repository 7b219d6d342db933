/*
 * One entry on a wheel page: its kind and id, icon, title and accent colour, plus per-player
 * cooldown, usability and tooltip, where every per-player query accepts a null player.
 */
package com.fenvonex.saturn.api.wheel;

import com.fenvonex.saturn.data.IconReference;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

/**
 * One entry a wheel page shows: what it names, how it is drawn and whether the player can use
 * it now.
 */
public interface WheelMenuEntry {
    WheelEntryKind kind();

    Identifier id();

    Optional<IconReference> icon();

    Component title();

    /** ARGB colour of the bar under the icon. */
    int accentColor();

    /** Ticks left of the entry's cooldown, 0 when it is not cooling. */
    long cooldownTicks(@Nullable Player player);

    long cooldownLength(@Nullable Player player);

    boolean usable(@Nullable Player player);

    List<Component> tooltip(@Nullable Player player);
}
