/*
 * Sets an entity burning for a formula number of seconds.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.MiscUtil;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/**
 * Sets the entity burning for the given seconds; a longer fire already burning is kept.
 */
public record SetOnFireAction(NumberProvider seconds) implements EntityAction {
    public static final MapCodec<SetOnFireAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("seconds").forGetter(SetOnFireAction::seconds)
    ).apply(i, SetOnFireAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // The value passes through MiscUtil.positive, and results not above zero are skipped, so a
        // zero or negative time leaves any current fire as it was. There is no side check, so this
        // runs on both sides.
        double seconds = MiscUtil.positive(this.seconds.evaluate(ctx.formula()));
        if (seconds > 0)
            ctx.entity().igniteForSeconds((float) seconds);
    }

    @Override
    public @NonNull MapCodec<SetOnFireAction> codec() {
        return CODEC;
    }
}
