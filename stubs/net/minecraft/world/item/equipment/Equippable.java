// Stand-in for Minecraft's Equippable item component (which slot an item is worn in).
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot, boolean swappable) {
}
