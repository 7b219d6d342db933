// Stand-in for Minecraft's player Inventory (36 slots, a selected hotbar slot; 36-40 are armour and
// off hand).
package net.minecraft.world.entity.player;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    private static final EquipmentSlot[] EQUIPMENT = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};
    public final Player player;
    private final ItemStack[] items = new ItemStack[INVENTORY_SIZE];

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(this.items, ItemStack.EMPTY);
    }

    // Nothing here scrolls the hotbar, so the first slot stays selected.
    public int getSelectedSlot() {
        return 0;
    }

    public ItemStack getSelectedItem() {
        return this.items[getSelectedSlot()];
    }

    public void setSelectedItem(ItemStack stack) {
        this.items[getSelectedSlot()] = stack;
    }

    public List<ItemStack> getNonEquipmentItems() {
        return new AbstractList<>() {
            @Override
            public ItemStack get(int index) {
                return Inventory.this.items[index];
            }

            @Override
            public ItemStack set(int index, ItemStack stack) {
                ItemStack old = Inventory.this.items[index];
                Inventory.this.items[index] = stack;
                return old;
            }

            @Override
            public int size() {
                return INVENTORY_SIZE;
            }
        };
    }

    @Override
    public int getContainerSize() {
        return INVENTORY_SIZE + EQUIPMENT.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot >= 0 && slot < INVENTORY_SIZE) return this.items[slot];
        if (slot >= INVENTORY_SIZE && slot < getContainerSize()) return this.player.getItemBySlot(EQUIPMENT[slot - INVENTORY_SIZE]);
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) this.items[slot] = stack;
        else if (slot >= INVENTORY_SIZE && slot < getContainerSize()) this.player.setItemSlot(EQUIPMENT[slot - INVENTORY_SIZE], stack);
    }

    /** Merges into matching stacks, then fills empty slots; the stack shrinks by what fit. */
    public boolean add(ItemStack stack) {
        // Returns true only when everything fit, whereas vanilla returns true if any part moved.
        // Vanilla also empties the stack for creative players and tops up the selected slot and
        // off hand first.
        if (stack.isEmpty()) return false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
                ItemStack slot = this.items[i];
                if (pass == 0 && !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                    int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                    if (moved > 0) {
                        slot.grow(moved);
                        stack.shrink(moved);
                    }
                } else if (pass == 1 && slot.isEmpty()) {
                    this.items[i] = stack.split(stack.getMaxStackSize());
                }
            }
        }
        return stack.isEmpty();
    }
}
