/*
 * Evaluates the chance formula on each run and compares it with one random float from the level,
 * then runs either the main action or the fail action with the same context.
 */
package com.fenvonex.saturn.data.action.builtin.block.meta;

import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/**
 * Runs the action with the given probability (0 to 1), rolled on the level's random source, else
 * the fail action.
 */
public record ChanceAction(NumberProvider chance, BlockAction action, BlockAction failAction) implements BlockAction {
    /**
     * Only chance and action are required; fail_action is read through BlockAction.optionalCodec,
     * and execute calls it with no null check.
     */
    public static final MapCodec<ChanceAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("chance").forGetter(ChanceAction::chance),
            BlockAction.CODEC.fieldOf("action").forGetter(ChanceAction::action),
            BlockAction.optionalCodec("fail_action").forGetter(ChanceAction::failAction)
    ).apply(i, ChanceAction::new));

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
        // nextFloat lies in [0, 1), so a chance of 0.25 passes when the roll is below 0.25, 0 or
        // less never passes, 1 or more always passes, and a NaN chance compares false and takes
        // the fail branch.
        if (ctx.level().getRandom().nextFloat() < this.chance.evaluate(ctx.formula()))
            this.action.execute(ctx);
        else
            this.failAction.execute(ctx);
    }

    @Override
    public @NonNull MapCodec<ChanceAction> codec() {
        return CODEC;
    }
}
