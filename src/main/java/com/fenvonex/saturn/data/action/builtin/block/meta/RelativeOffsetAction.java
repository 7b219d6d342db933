/*
 * Moves a computed number of blocks from the context position along the context's direction and
 * runs the nested action there. When the context has no direction, nothing runs.
 */
package com.fenvonex.saturn.data.action.builtin.block.meta;

import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

public record RelativeOffsetAction(BlockAction action, NumberProvider distance) implements BlockAction {
    public static final MapCodec<RelativeOffsetAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BlockAction.CODEC.fieldOf("action").forGetter(RelativeOffsetAction::action),
            NumberProvider.CODEC.fieldOf("distance").forGetter(RelativeOffsetAction::distance)
    ).apply(i, RelativeOffsetAction::new));

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
        // Truncated toward zero, so 2.8 becomes 2. A negative distance moves the opposite way, so
        // north with -1 lands one block south.
        int distance = (int) this.distance.evaluate(ctx.formula());
        // The same direction is handed to the nested action, so chained relative offsets keep
        // following it.
        ctx.direction().ifPresent(direction -> this.action.execute(ctx.level(), ctx.pos().relative(direction, distance), ctx.direction(), ctx));
    }

    @Override
    public @NonNull MapCodec<RelativeOffsetAction> codec() {
        return CODEC;
    }
}
