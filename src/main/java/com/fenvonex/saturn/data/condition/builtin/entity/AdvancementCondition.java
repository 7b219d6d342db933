/*
 * Checks whether a player has completed an advancement named by identifier. At test time the name
 * is looked up in the server's advancement table, and the resulting holder is then checked against
 * that player's own progress. Entities that are not server players never pass.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Whether a server player has completed the advancement; an unknown advancement is false.
 */
public record AdvancementCondition(Identifier advancement) implements EntityCondition {
    /**
     * The identifier is stored as given. It is only resolved when the condition is tested, so
     * naming an advancement that does not exist causes no decode error.
     */
    public static final MapCodec<AdvancementCondition> CODEC = Identifier.CODEC.fieldOf("advancement").xmap(AdvancementCondition::new, AdvancementCondition::advancement);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // The pattern match confines the lookup to ServerPlayer. Any other entity, including a
        // player object that is not a server player, fails before the server is reached.
        return ctx.entity() instanceof ServerPlayer player && done(player, player.level().getServer().getAdvancements().get(this.advancement));
    }

    private static boolean done(ServerPlayer player, @Nullable AdvancementHolder advancement) {
        // A null holder means the identifier matched no loaded advancement. The check
        // short-circuits to false before the player's progress is touched.
        return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone();
    }

    @Override
    public @NonNull MapCodec<AdvancementCondition> codec() {
        return CODEC;
    }
}
