// Stand-in for Minecraft's MenuProvider (makes the menu a player opens, with its title).
package net.minecraft.world;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

import org.jspecify.annotations.Nullable;

/**
 * Lacks the getDisplayName that Minecraft's MenuProvider declares for the menu title.
 */
public interface MenuProvider extends MenuConstructor {
    @Override
    @Nullable AbstractContainerMenu createMenu(int id, Inventory inventory, Player player);
}
