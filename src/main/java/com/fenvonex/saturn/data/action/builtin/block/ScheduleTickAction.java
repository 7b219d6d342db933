/*
 * Evaluates a delay formula and schedules a block tick for whatever block occupies the context
 * position when the action runs; the single-field codec maps the delay key straight to the record.
 */
package com.fenvonex.saturn.data.action.builtin.block;

import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Schedules a tick of the block now at the position, after the given delay in ticks.
 */
public record ScheduleTickAction(NumberProvider delay) implements BlockAction {
    public static final MapCodec<ScheduleTickAction> CODEC = NumberProvider.CODEC.fieldOf("delay").xmap(ScheduleTickAction::new, ScheduleTickAction::delay);

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
        // The block is read at run time, so the tick targets the current block, not one fixed in
        // data; the int cast truncates toward zero, e.g. 2.9 becomes a delay of 2.
        ctx.level().scheduleTick(ctx.pos(), ctx.level().getBlockState(ctx.pos()).getBlock(), (int) this.delay.evaluate(ctx.formula()));
    }

    @Override
    public @NonNull MapCodec<ScheduleTickAction> codec() {
        return CODEC;
    }
}
