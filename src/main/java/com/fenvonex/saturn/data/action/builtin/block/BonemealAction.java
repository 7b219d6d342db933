/*
 * Fertilises the block at the context's position through the game's own bone meal routine. It
 * needs no configuration, so it is a singleton with a unit codec.
 */
package com.fenvonex.saturn.data.action.builtin.block;

import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.NonNull;

/**
 * Grows the block as one bone meal would; blocks that cannot be fertilised are left alone.
 */
public enum BonemealAction implements BlockAction {
    INSTANCE;

    public static final MapCodec<BonemealAction> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
        // A new one-item stack is made for each call, so any bone meal the routine uses up comes
        // from that throwaway stack and never from an inventory. The routine's result is ignored.
        BoneMealItem.growCrop(new ItemStack(Items.BONE_MEAL), ctx.level(), ctx.pos());
    }

    @Override
    public @NonNull MapCodec<BonemealAction> codec() {
        return CODEC;
    }
}
