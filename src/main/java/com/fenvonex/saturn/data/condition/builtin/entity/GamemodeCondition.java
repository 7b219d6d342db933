/*
 * Passes when a server player's game mode equals the one read from the required "gamemode" field.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

import org.jspecify.annotations.NonNull;

public record GamemodeCondition(GameType gamemode) implements EntityCondition {
    public static final MapCodec<GamemodeCondition> CODEC = GameType.CODEC.fieldOf("gamemode").xmap(GamemodeCondition::new, GamemodeCondition::gamemode);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // The game mode is read from the ServerPlayer's gameMode manager, so any other entity
        // fails the pattern match. GameType is an enum, which is why identity comparison is used.
        return ctx.entity() instanceof ServerPlayer player && player.gameMode.getGameModeForPlayer() == this.gamemode;
    }

    @Override
    public @NonNull MapCodec<GamemodeCondition> codec() {
        return CODEC;
    }
}
