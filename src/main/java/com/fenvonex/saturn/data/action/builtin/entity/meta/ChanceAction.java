/*
 * Picks between two actions with a random draw. The draw comes from the entity's own random source
 * and is compared with a chance evaluated against the context's formula.
 */
package com.fenvonex.saturn.data.action.builtin.entity.meta;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/**
 * Runs the action with the given probability (0 to 1), else the fail action.
 */
public record ChanceAction(NumberProvider chance, EntityAction action, EntityAction failAction) implements EntityAction {
    /**
     * chance and action are required, while fail_action may be left out and is filled in by the
     * shared optional action codec.
     */
    public static final MapCodec<ChanceAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("chance").forGetter(ChanceAction::chance),
            EntityAction.CODEC.fieldOf("action").forGetter(ChanceAction::action),
            EntityAction.optionalCodec("fail_action").forGetter(ChanceAction::failAction)
    ).apply(i, ChanceAction::new));

    /**
     * The chance is evaluated fresh on every run. A chance of 0.25 passes when the draw falls in
     * [0, 0.25), while a chance of 0 or below never passes and one above 1 always does.
     */
    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // nextFloat is below 1, so a chance of 1 always passes; NaN never does.
        if (ctx.entity().getRandom().nextFloat() < this.chance.evaluate(ctx.formula()))
            this.action.execute(ctx);
        else
            this.failAction.execute(ctx);
    }

    @Override
    public @NonNull MapCodec<ChanceAction> codec() {
        return CODEC;
    }
}
