// Stand-in for Minecraft's SimpleContainer (a fixed list of item slots).
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        this.items = new ItemStack[size];
        Arrays.fill(this.items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return this.items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < this.items.length ? this.items[slot] : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Out-of-range slots are ignored here, while Minecraft's setItem throws for them, caps the
        // stack size and calls setChanged.
        if (slot >= 0 && slot < this.items.length) this.items[slot] = stack;
    }
}
