/*
 * Carries the level, the block position and the formula context that a block condition is tested
 * against. Unlike the block action context it holds no direction, so block conditions cannot
 * depend on a side.
 */
package com.fenvonex.saturn.data.context.condition;

import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class BlockConditionContext extends Context {
    private final Level level;
    private final BlockPos pos;
    private final FormulaContext formula;

    public BlockConditionContext(Level level, BlockPos pos, FormulaContext formula) {
        this.level = level;
        this.pos = pos;
        this.formula = formula;
    }

    public Level level() {
        return this.level;
    }

    public BlockPos pos() {
        return this.pos;
    }

    @Override
    public FormulaContext formula() {
        return this.formula;
    }
}
