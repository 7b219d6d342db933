/*
 * Defines actions that act on a block position in a level, with an optional face. They are decoded
 * by registry type name, and the overloads turn a level, a position and a parent context into a
 * child BlockActionContext.
 */
package com.fenvonex.saturn.data.action;

import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.NonNull;

public interface BlockAction {
    /**
     * The "type" key picks the registered codec that reads the rest of the map.
     */
    Codec<BlockAction> CODEC = SaturnRegistries.BLOCK_ACTION_TYPE.byNameCodec().dispatch("type", BlockAction::codec, Function.identity());

    /**
     * A missing field does nothing.
     */
    static MapCodec<BlockAction> optionalCodec(String name) {
        return CODEC.optionalFieldOf(name, NoOpAction.INSTANCE);
    }

    void execute(@NonNull BlockActionContext ctx);

    default void execute(Level level, BlockPos pos, Context parent) {
        // Callers with no face information get an empty direction, so actions that read a
        // direction must handle its absence.
        this.execute(level, pos, Optional.empty(), parent);
    }

    /**
     * Runs in a child context: the parent's formula and a copy of its data.
     */
    default void execute(Level level, BlockPos pos, Optional<Direction> direction, Context parent) {
        // The child context gets the level, position, direction and the parent's formula, then
        // receives a copy of the parent's data.
        this.execute(parent.copyTo(new BlockActionContext(level, pos, direction, parent.formula())));
    }

    @NonNull MapCodec<? extends BlockAction> codec();
}
