/*
 * Evaluates the amount, passes it through MiscUtil.positive and, when the result is above zero in
 * a server level, hurts the entity with a new damage source of the given type.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.MiscUtil;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;

import org.jspecify.annotations.NonNull;

/**
 * Hurts the entity with a damage source that has no attacker.
 */
public record DamageAction(Holder<DamageType> damageType, NumberProvider amount) implements EntityAction {
    public static final MapCodec<DamageAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            DamageType.CODEC.fieldOf("damage_type").forGetter(DamageAction::damageType),
            NumberProvider.CODEC.fieldOf("amount").forGetter(DamageAction::amount)
    ).apply(i, DamageAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // The raw value is filtered by MiscUtil.positive before any check, so only that filtered
        // result is compared and used.
        double amount = MiscUtil.positive(this.amount.evaluate(ctx.formula()));
        // Damage is dealt only on the server and only for a result strictly above 0, so zero never
        // reaches hurtServer; the amount is narrowed to float.
        if (amount > 0 && ctx.entity().level() instanceof ServerLevel level)
            ctx.entity().hurtServer(level, new DamageSource(this.damageType), (float) amount);
    }

    @Override
    public @NonNull MapCodec<DamageAction> codec() {
        return CODEC;
    }
}
