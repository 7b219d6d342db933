// Stand-in for Minecraft's CraftingMenu (a crafting grid opened at a place; no recipes here).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class CraftingMenu extends AbstractContainerMenu {
    /**
     * Unlike vanilla, builds no slots.
     */
    public CraftingMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super("crafting", id);
    }
}
