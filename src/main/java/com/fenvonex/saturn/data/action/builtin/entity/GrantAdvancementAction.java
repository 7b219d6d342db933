/*
 * Awards advancement criteria to a server player. The selection turns the named advancement into
 * the holders to work on, and for each holder either the listed criteria or all criteria the
 * player still lacks are awarded through the player's advancement tracker.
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
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.NonNull;

/**
 * The counterpart of RevokeAdvancementAction: with no criteria named, every remaining criterion
 * is awarded.
 */
public record GrantAdvancementAction(Identifier advancement, List<String> criterion,
                                     AdvancementSelection selection) implements EntityAction {
    /**
     * criterion is read through MiscCodecs.combineCodec for strings and defaults to an empty list,
     * which means every remaining criterion. selection defaults to ONLY, and both fields fall back
     * to their defaults when present but invalid.
     */
    public static final MapCodec<GrantAdvancementAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Identifier.CODEC.fieldOf("advancement").forGetter(GrantAdvancementAction::advancement),
            MiscCodecs.combineCodec(Codec.STRING).lenientOptionalFieldOf("criterion", List.of()).forGetter(GrantAdvancementAction::criterion),
            AdvancementSelection.CODEC.lenientOptionalFieldOf("selection", AdvancementSelection.ONLY).forGetter(GrantAdvancementAction::selection)
    ).apply(i, GrantAdvancementAction::new));

    public GrantAdvancementAction {
        // Copying into an immutable list keeps the record fixed even if the caller's list changes
        // later. List.copyOf also rejects null elements.
        criterion = List.copyOf(criterion);
    }

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // Only a ServerPlayer has the server advancement tracker and server access, so every other
        // entity, client players included, is skipped.
        if (!(ctx.entity() instanceof ServerPlayer player))
            return;
        for (AdvancementHolder holder : this.selection.select(player.level().getServer().getAdvancements(), this.advancement)) {
            // With no criteria named, the remaining ones are read per holder from
            // getOrStartProgress, which gives progress even for an advancement the player has not
            // started.
            Iterable<String> criteria = this.criterion.isEmpty() ? player.getAdvancements().getOrStartProgress(holder).getRemainingCriteria() : this.criterion;
            for (String criterion : criteria)
                player.getAdvancements().award(holder, criterion);
        }
    }

    @Override
    public @NonNull MapCodec<GrantAdvancementAction> codec() {
        return CODEC;
    }
}
