/*
 * Heals a living entity by a formula amount in health points, doing nothing when the amount does
 * not come out above zero.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.MiscUtil;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.NonNull;

/**
 * Applies only to living entities and runs on both sides, since there is no level check.
 */
public record HealAction(NumberProvider amount) implements EntityAction {
    public static final MapCodec<HealAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("amount").forGetter(HealAction::amount)
    ).apply(i, HealAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // The evaluated amount goes through MiscUtil.positive, and the check below drops anything
        // not above zero. A zero or negative result therefore never reaches heal.
        double amount = MiscUtil.positive(this.amount.evaluate(ctx.formula()));
        if (amount > 0 && ctx.entity() instanceof LivingEntity living)
            living.heal((float) amount);
    }

    @Override
    public @NonNull MapCodec<HealAction> codec() {
        return CODEC;
    }
}
