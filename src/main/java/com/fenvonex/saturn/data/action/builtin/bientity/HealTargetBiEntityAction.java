/*
 * Heals the target by an amount from a formula, and only when the target is a living entity. Other
 * entities, and amounts that do not come out above zero, leave everything unchanged.
 */
package com.fenvonex.saturn.data.action.builtin.bientity;

import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
import com.fenvonex.saturn.util.MiscUtil;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.NonNull;

public record HealTargetBiEntityAction(NumberProvider amount) implements BiEntityAction {
    /**
     * Amount is required, and each run evaluates it against the context's formula.
     */
    public static final MapCodec<HealTargetBiEntityAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("amount").forGetter(HealTargetBiEntityAction::amount)
    ).apply(i, HealTargetBiEntityAction::new));

    @Override
    public void execute(@NonNull BiEntityActionContext ctx) {
        // The formula value passes through MiscUtil.positive before use, and the result is
        // evaluated again on every run.
        double amount = MiscUtil.positive(this.amount.evaluate(ctx.formula()));
        // The check for above zero stops zero or negative amounts from reaching heal. The value is
        // narrowed to float, which is what heal takes.
        if (amount > 0 && ctx.target() instanceof LivingEntity living)
            living.heal((float) amount);
    }

    @Override
    public @NonNull MapCodec<HealTargetBiEntityAction> codec() {
        return CODEC;
    }
}
