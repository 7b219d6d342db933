/*
 * Enumerates the positions of a shape around the context position using an evaluated radius. It
 * keeps those that pass the block condition and runs the nested action on each one, with the same
 * level, direction and context.
 */
package com.fenvonex.saturn.data.action.builtin.block.meta;

import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.fenvonex.saturn.util.math.Shape;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

public record RegionApplyAction(NumberProvider radius, Shape shape, BlockAction blockAction, BlockCondition blockCondition) implements BlockAction {
    public static final MapCodec<RegionApplyAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.lenientOptionalFieldOf("radius", new Constant(16.0)).forGetter(RegionApplyAction::radius),
            Shape.CODEC.lenientOptionalFieldOf("shape", Shape.CUBE).forGetter(RegionApplyAction::shape),
            BlockAction.CODEC.fieldOf("block_action").forGetter(RegionApplyAction::blockAction),
            BlockCondition.optionalCodec("block_condition").forGetter(RegionApplyAction::blockCondition)
    ).apply(i, RegionApplyAction::new));

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
        // The radius is evaluated once per execution, so every position in the region shares it.
        this.shape.blocks(ctx.pos(), this.radius.evaluate(ctx.formula()))
                .filter(pos -> this.blockCondition.test(ctx.level(), pos, ctx))
                .forEach(pos -> this.blockAction.execute(ctx.level(), pos, ctx.direction(), ctx));
    }

    @Override
    public @NonNull MapCodec<RegionApplyAction> codec() {
        return CODEC;
    }
}
