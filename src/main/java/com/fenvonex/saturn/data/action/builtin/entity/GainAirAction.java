/*
 * Changes any entity's air supply by a formula amount in ticks, with a cap at the maximum and no
 * lower bound.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

/**
 * Adds air in ticks, never above the maximum; a negative amount takes air away.
 */
public record GainAirAction(NumberProvider amount) implements EntityAction {
    public static final MapCodec<GainAirAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("amount").forGetter(GainAirAction::amount)
    ).apply(i, GainAirAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        Entity entity = ctx.entity();
        // The evaluated double is truncated toward zero, so 2.7 adds 2 ticks and -2.7 removes 2.
        int amount = (int) this.amount.evaluate(ctx.formula());
        // Summing in long keeps current plus amount from overflowing int before the cap. For
        // example, air 280, maximum 300 and amount 50 give min(300, 330) = 300.
        entity.setAirSupply((int) Math.min(entity.getMaxAirSupply(), (long) entity.getAirSupply() + amount));
    }

    @Override
    public @NonNull MapCodec<GainAirAction> codec() {
        return CODEC;
    }
}
