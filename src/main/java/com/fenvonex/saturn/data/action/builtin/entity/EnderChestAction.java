/*
 * A stateless singleton that, for a server player, opens a three-row chest menu over that player's
 * ender chest inventory, titled with the ender chest container key.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;

import org.jspecify.annotations.NonNull;

/**
 * Opens the player's own ender chest, with no ender chest block needed.
 */
public enum EnderChestAction implements EntityAction {
    INSTANCE;

    /**
     * The unit codec reads and writes no fields.
     */
    public static final MapCodec<EnderChestAction> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        if (ctx.entity() instanceof ServerPlayer player)
            player.openMenu(new SimpleMenuProvider((id, inventory, opener) -> ChestMenu.threeRows(id, inventory, opener.getEnderChestInventory()),
                    Component.translatable("container.enderchest")));
    }

    @Override
    public @NonNull MapCodec<EnderChestAction> codec() {
        return CODEC;
    }
}
