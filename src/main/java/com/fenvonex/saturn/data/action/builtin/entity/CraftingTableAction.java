/*
 * A stateless singleton that, for a server player, opens a vanilla crafting menu titled with the
 * crafting container key and bound to the player's level and block position. The unit codec means
 * data gives it no fields.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;

import org.jspecify.annotations.NonNull;

/**
 * Opens a crafting grid for the player, with no crafting table block needed.
 */
public enum CraftingTableAction implements EntityAction {
    INSTANCE;

    /**
     * MapCodec.unit always decodes to INSTANCE and writes nothing.
     */
    public static final MapCodec<CraftingTableAction> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // Only server players can be sent a menu, so other entities and client-side players are
        // ignored.
        if (!(ctx.entity() instanceof ServerPlayer player))
            return;
        // The access keeps the player's position so the grid's items come back when it closes;
        // stillValid is overridden because no crafting table stands there.
        ContainerLevelAccess access = ContainerLevelAccess.create(player.level(), player.blockPosition());
        // The provider's lambda builds a new menu, with its own anonymous subclass, each time the
        // menu is opened.
        player.openMenu(new SimpleMenuProvider((id, inventory, opener) -> new CraftingMenu(id, inventory, access) {
            @Override
            public boolean stillValid(@NonNull Player viewer) {
                // Returning true means no validity check ever closes the menu, however far the
                // player moves from the stored position.
                return true;
            }
        }, Component.translatable("container.crafting")));
    }

    @Override
    public @NonNull MapCodec<CraftingTableAction> codec() {
        return CODEC;
    }
}
