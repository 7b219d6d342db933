/*
 * Reports a player's game mode as its name string. Live capture works only for server-side players
 * and reads the mode from their game mode manager; any other entity, a client-side player
 * included, is unsupported. Saved reads turn the stored numeric "playerGameType" into a GameType
 * and then into its name.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;

public enum GameModeGetter implements EntityValueGetter<String> {
    INSTANCE;
    public static final MapCodec<GameModeGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<GameModeGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<String> valueCodec() {
        return Codec.STRING;
    }

    @Override
    public ViewValue<String> capture(Entity entity) {
        return entity instanceof ServerPlayer server ? ViewValue.known(server.gameMode.getGameModeForPlayer().getName(), ValueOrigin.CAPTURED) : ViewValue.missing(MissingReason.UNSUPPORTED);
    }

    @Override
    public ViewValue<String> readSaved(SavedPlayerViewContext context) {
        return GetterSupport.saved(context.player(), "playerGameType", data -> {
            int mode = data.getInt("playerGameType").orElseThrow();
            // The id is checked against the number of GameType constants before the lookup, so an
            // out-of-range number such as -1 throws rather than reaching byId.
            if (mode < 0 || mode >= GameType.values().length) throw new IllegalArgumentException("Invalid saved game mode");
            return GameType.byId(mode).getName();
        });
    }
}
