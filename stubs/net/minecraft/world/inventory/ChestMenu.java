// Stand-in for Minecraft's ChestMenu (a menu over a container, e.g. the ender chest).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    /**
     * Ignores the container; vanilla builds slots over it.
     */
    public ChestMenu(String name, int containerId, Container container) {
        super(name, containerId);
    }

    public static ChestMenu threeRows(int id, Inventory inventory, Container container) {
        return new ChestMenu("generic_9x3", id, container);
    }
}
