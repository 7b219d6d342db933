/*
 * Adds food exhaustion to a player: evaluates the amount, passes it through MiscUtil.positive and,
 * if the result is above zero, applies it as a float.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.MiscUtil;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.NonNull;

public record ExhaustAction(NumberProvider amount) implements EntityAction {
    /**
     * amount is required and has no default.
     */
    public static final MapCodec<ExhaustAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("amount").forGetter(ExhaustAction::amount)
    ).apply(i, ExhaustAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        double amount = MiscUtil.positive(this.amount.evaluate(ctx.formula()));
        // Non-players and results of zero or below are ignored, so the value passed to
        // causeFoodExhaustion is always above zero.
        if (amount > 0 && ctx.entity() instanceof Player player)
            player.causeFoodExhaustion((float) amount);
    }

    @Override
    public @NonNull MapCodec<ExhaustAction> codec() {
        return CODEC;
    }
}
