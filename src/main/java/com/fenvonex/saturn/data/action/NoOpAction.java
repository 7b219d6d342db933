/*
 * Provides one constant that implements all four action interfaces with empty bodies. The same
 * instance can therefore serve as the default wherever any kind of action is optional.
 */
package com.fenvonex.saturn.data.action;

import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.data.context.action.ItemActionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Does nothing; the default of every action registry and of every optional action field.
 */
public enum NoOpAction implements EntityAction, BiEntityAction, BlockAction, ItemAction {
    INSTANCE;

    /**
     * A unit codec, so the constant decodes from a map with no fields besides its type. When
     * encoding, optionalFieldOf leaves out any field whose value equals this default.
     */
    public static final MapCodec<NoOpAction> CODEC = MapCodec.unit(INSTANCE);

    /**
     * Empty on purpose: running the default must leave entity, block and item untouched.
     */
    @Override
    public void execute(@NonNull EntityActionContext ctx) {
    }

    @Override
    public void execute(@NonNull BiEntityActionContext ctx) {
    }

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
    }

    @Override
    public void execute(@NonNull ItemActionContext ctx) {
    }

    @Override
    public @NonNull MapCodec<NoOpAction> codec() {
        return CODEC;
    }
}
