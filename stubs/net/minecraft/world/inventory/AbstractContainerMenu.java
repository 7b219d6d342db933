// Stand-in for Minecraft's AbstractContainerMenu (an open menu; holds the item on the cursor).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AbstractContainerMenu {
    private ItemStack carried = ItemStack.EMPTY;

    public AbstractContainerMenu(String name, int containerId) {
    }

    /**
     * Always true here; vanilla leaves this to each menu.
     */
    public boolean stillValid(Player player) {
        return true;
    }

    public ItemStack getCarried() {
        return this.carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }
}
