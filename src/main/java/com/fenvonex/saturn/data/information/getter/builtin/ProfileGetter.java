/*
 * Captures a player's profile name, display name and game-profile properties into a Profile
 * record. Properties are flattened into one string map: each property value goes under its own
 * key, and a signed property also gets its signature under that key with ".signature" appended.
 * Only live capture is overridden.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.PlayerViewData;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public enum ProfileGetter implements EntityValueGetter<PlayerViewData.Profile> {
    INSTANCE;

    public static final MapCodec<ProfileGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<ProfileGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<PlayerViewData.Profile> valueCodec() {
        return PlayerViewData.Profile.CODEC;
    }

    @Override
    public ViewValue<PlayerViewData.Profile> capture(Entity entity) {
        if (!(entity instanceof Player player)) return ViewValue.missing(MissingReason.UNSUPPORTED);
        // A LinkedHashMap keeps properties in the order the profile lists them.
        Map<String, String> properties = new LinkedHashMap<>();
        player.getGameProfile().properties().entries().forEach(entry -> {
            // If the profile lists a key more than once, put replaces the earlier value, so only
            // the last value and signature for that key remain.
            properties.put(entry.getKey(), entry.getValue().value());
            // Unsigned properties get no ".signature" entry, so readers must treat that key as
            // optional.
            if (entry.getValue().hasSignature())
                properties.put(entry.getKey() + ".signature", entry.getValue().signature());
        });
        return ViewValue.known(new PlayerViewData.Profile(player.getGameProfile().name(), player.getDisplayName(), properties), ValueOrigin.CAPTURED);
    }
}
