package com.fenvonex.saturn.runtime.ability;

import com.fenvonex.saturn.Saturn;
import com.fenvonex.saturn.runtime.resulting.Failure;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/** Presentation methods used by server runtime procedures and failure paths. */
public final class AbilityFeedback {
    private AbilityFeedback() {
    }

    /**
     * Reports a refused finished cast to the player: logs it and shows the
     * failure message on the action bar.
     */
    public static void reportFailedCast(Entity actor, @Nullable Failure failure, @Nullable Identifier failedResource) {
        // Nothing is logged or shown when there is no failure or the actor is not a server player.
        if (failure == null || !(actor instanceof ServerPlayer player)) return;
        // The failed resource is appended in parentheses only when one is given.
        Saturn.LOGGER.info("Refusing the finished cast for {}: {}{}", player.getGameProfile().name(), failure.name(),
                failedResource == null ? "" : " (" + failedResource + ")");
        // The true flag sends the message to the action bar instead of chat.
        player.sendSystemMessage(Component.translatable("actionbar.saturn.ability.cast_failed",
                failure.message(failedResource)), true);
    }
}
