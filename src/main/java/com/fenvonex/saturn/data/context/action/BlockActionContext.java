/*
 * Carries what a block action needs: the level, the block position, an optional face and the
 * formula context used to evaluate numbers. Each getter returns exactly what the constructor
 * received, with no checks.
 */
package com.fenvonex.saturn.data.context.action;

import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public final class BlockActionContext extends Context {
    private final Level level;
    private final BlockPos pos;
    /**
     * Empty when no face is known, so an action must handle the missing side rather than assume
     * one.
     */
    private final Optional<Direction> direction;
    private final FormulaContext formula;

    /**
     * The direction is the face the action came from, when known.
     */
    public BlockActionContext(Level level, BlockPos pos, Optional<Direction> direction, FormulaContext formula) {
        this.level = level;
        this.pos = pos;
        this.direction = direction;
        this.formula = formula;
    }

    public Level level() {
        return this.level;
    }

    public BlockPos pos() {
        return this.pos;
    }

    public Optional<Direction> direction() {
        return this.direction;
    }

    @Override
    public FormulaContext formula() {
        return this.formula;
    }
}
