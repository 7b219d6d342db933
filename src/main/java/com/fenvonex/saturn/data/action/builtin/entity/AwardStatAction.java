/*
 * For a server player, resolves each stat reference and increments each one that resolves by the
 * evaluated amount, truncated to an int. The amount defaults to a constant 1, and the stat key
 * goes through MiscCodecs.combineCodec.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.StatReference;
import com.fenvonex.saturn.util.codec.MiscCodecs;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.NonNull;

public record AwardStatAction(List<StatReference> stats, NumberProvider amount) implements EntityAction {
    public static final MapCodec<AwardStatAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            MiscCodecs.combineCodec(StatReference.CODEC).fieldOf("stat").forGetter(AwardStatAction::stats),
            NumberProvider.CODEC.lenientOptionalFieldOf("amount", new Constant(1)).forGetter(AwardStatAction::amount)
    ).apply(i, AwardStatAction::new));

    public AwardStatAction {
        // The immutable copy keeps the decoded references fixed.
        stats = List.copyOf(stats);
    }

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // Truncation toward zero means 1.9 awards 1 and 0.4 awards nothing, while a negative whole
        // amount is passed on as it is.
        int amount = (int) this.amount.evaluate(ctx.formula());
        // A zero amount, or an entity that is not a server player, skips the loop, so no reference
        // is resolved at all.
        if (amount != 0 && ctx.entity() instanceof ServerPlayer player)
            for (StatReference stat : this.stats)
                stat.resolve().ifPresent(resolved -> player.awardStat(resolved, amount));
    }

    @Override
    public @NonNull MapCodec<AwardStatAction> codec() {
        return CODEC;
    }
}
