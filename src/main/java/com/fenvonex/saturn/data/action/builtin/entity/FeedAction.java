/*
 * Gives a player food and saturation from two formula values. CODEC decodes the values from data,
 * and execute applies them through the player's food data.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.NonNull;

/**
 * Feeds a player as eating does: saturation is the food's saturation modifier, so nutrition 4 with
 * saturation 0.6 restores 4 food and 4.8 saturation.
 */
public record FeedAction(NumberProvider nutrition, NumberProvider saturation) implements EntityAction {
    /**
     * Nutrition is required. Saturation falls back to a constant 0, and being lenient, it also
     * falls back when the field is present but fails to decode.
     */
    public static final MapCodec<FeedAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("nutrition").forGetter(FeedAction::nutrition),
            NumberProvider.CODEC.lenientOptionalFieldOf("saturation", new Constant(0)).forGetter(FeedAction::saturation)
    ).apply(i, FeedAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // Saturation is evaluated first because a NaN or infinite result skips the whole feed,
        // nutrition included. Nutrition is truncated toward zero by the int cast, so 3.9 restores
        // 3.
        double saturation = this.saturation.evaluate(ctx.formula());
        if (ctx.entity() instanceof Player player && Double.isFinite(saturation))
            player.getFoodData().eat((int) this.nutrition.evaluate(ctx.formula()), (float) saturation);
    }

    @Override
    public @NonNull MapCodec<FeedAction> codec() {
        return CODEC;
    }
}
