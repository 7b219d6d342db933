/*
 * Resets a list of statistics to zero for a server-side player; any other entity is ignored.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.StatReference;
import com.fenvonex.saturn.util.codec.MiscCodecs;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.NonNull;

public record ResetStatAction(List<StatReference> stats) implements EntityAction {
    public static final MapCodec<ResetStatAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            MiscCodecs.combineCodec(StatReference.CODEC).fieldOf("stat").forGetter(ResetStatAction::stats)
    ).apply(i, ResetStatAction::new));

    public ResetStatAction {
        // Stores an immutable copy of the decoded list so the stored list cannot be changed
        // afterwards.
        stats = List.copyOf(stats);
    }

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        if (ctx.entity() instanceof ServerPlayer player)
            for (StatReference stat : this.stats)
                stat.resolve().ifPresent(player::resetStat);
    }

    @Override
    public @NonNull MapCodec<ResetStatAction> codec() {
        return CODEC;
    }
}
