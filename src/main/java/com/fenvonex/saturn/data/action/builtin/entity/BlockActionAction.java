/*
 * Bridges entity actions to block actions by passing the entity's level, block position and
 * facing, together with the current context, to the block action's four-argument execute.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import org.jspecify.annotations.NonNull;

/**
 * Runs a block action at the block the entity stands in, facing the entity's horizontal direction.
 */
public record BlockActionAction(BlockAction blockAction) implements EntityAction {
    public static final MapCodec<BlockActionAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BlockAction.CODEC.fieldOf("block_action").forGetter(BlockActionAction::blockAction)
    ).apply(i, BlockActionAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // blockPosition floors each coordinate, e.g. (3.7, 64.2, -1.3) gives (3, 64, -2), and the
        // Optional direction is always filled here with the entity's horizontal facing.
        this.blockAction.execute(ctx.entity().level(), ctx.entity().blockPosition(), Optional.of(ctx.entity().getDirection()), ctx);
    }

    @Override
    public @NonNull MapCodec<BlockActionAction> codec() {
        return CODEC;
    }
}
