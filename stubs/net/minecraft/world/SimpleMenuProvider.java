// Stand-in for Minecraft's SimpleMenuProvider (a title and a menu constructor).
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

import org.jspecify.annotations.Nullable;

/**
 * The title is read through title() here, while Minecraft's SimpleMenuProvider returns it from
 * getDisplayName.
 */
public record SimpleMenuProvider(MenuConstructor menuConstructor, Component title) implements MenuProvider {
    @Override
    public @Nullable AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return this.menuConstructor.createMenu(id, inventory, player);
    }
}
