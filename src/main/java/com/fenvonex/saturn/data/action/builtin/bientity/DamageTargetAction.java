/*
 * Deals damage of a configured type to the target of a bi-entity action, with the actor recorded
 * as the damage source's entity. The amount is a formula evaluated against the action's formula
 * context.
 */
package com.fenvonex.saturn.data.action.builtin.bientity;

import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
import com.fenvonex.saturn.util.MiscUtil;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;

import org.jspecify.annotations.NonNull;

public record DamageTargetAction(Holder<DamageType> damageType, NumberProvider amount) implements BiEntityAction {
    public static final MapCodec<DamageTargetAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            DamageType.CODEC.fieldOf("damage_type").forGetter(DamageTargetAction::damageType),
            NumberProvider.CODEC.fieldOf("amount").forGetter(DamageTargetAction::amount)
    ).apply(i, DamageTargetAction::new));

    @Override
    public void execute(@NonNull BiEntityActionContext ctx) {
        double amount = MiscUtil.positive(this.amount.evaluate(ctx.formula()));
        // Written as !(amount > 0) so that a NaN amount is rejected as well as zero or less.
        // Client-side levels are skipped, so damage is applied only on the server.
        if (!(amount > 0) || !(ctx.target().level() instanceof ServerLevel level)) return;
        ctx.target().hurtServer(level, new DamageSource(this.damageType, ctx.actor()), (float) amount);
    }

    @Override
    public @NonNull MapCodec<DamageTargetAction> codec() {
        return CODEC;
    }
}
