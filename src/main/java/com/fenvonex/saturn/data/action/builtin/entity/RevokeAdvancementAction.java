/*
 * Revokes advancement criteria from a server-side player. The selection expands the given
 * identifier into a set of advancements from the server's list, ONLY by default. Named criteria
 * are revoked for each of those advancements, or, with no names, every criterion the player has
 * completed on each is revoked.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.AdvancementSelection;
import com.fenvonex.saturn.util.codec.MiscCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.NonNull;

public record RevokeAdvancementAction(Identifier advancement, List<String> criterion,
                                      AdvancementSelection selection) implements EntityAction {
    public static final MapCodec<RevokeAdvancementAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Identifier.CODEC.fieldOf("advancement").forGetter(RevokeAdvancementAction::advancement),
            MiscCodecs.combineCodec(Codec.STRING).lenientOptionalFieldOf("criterion", List.of()).forGetter(RevokeAdvancementAction::criterion),
            AdvancementSelection.CODEC.lenientOptionalFieldOf("selection", AdvancementSelection.ONLY).forGetter(RevokeAdvancementAction::selection)
    ).apply(i, RevokeAdvancementAction::new));

    public RevokeAdvancementAction {
        // Keeps an immutable copy of the criterion names; a null name makes List.copyOf throw.
        criterion = List.copyOf(criterion);
    }

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        if (!(ctx.entity() instanceof ServerPlayer player))
            return;
        for (AdvancementHolder holder : this.selection.select(player.level().getServer().getAdvancements(), this.advancement)) {
            // An empty list means revoke everything already completed, which is read from the
            // player's progress on each advancement.
            if (this.criterion.isEmpty()) {
                // getOrStartProgress also yields a record for an advancement the player has never
                // progressed, in which case nothing is revoked.
                AdvancementProgress progress = player.getAdvancements().getOrStartProgress(holder);
                for (String criteria : progress.getCompletedCriteria())
                    player.getAdvancements().revoke(holder, criteria);
            } else {
                // Listed names are revoked as given, whether or not the player has completed them.
                for (String criteria : this.criterion)
                    player.getAdvancements().revoke(holder, criteria);
            }
        }
    }

    @Override
    public @NonNull MapCodec<RevokeAdvancementAction> codec() {
        return CODEC;
    }
}
