// Stand-in for Minecraft's Equippable item component (which slot an item is worn in).
package net.minecraft.world.item.equipment;

/**
 * Holds only swappable, without the slot Minecraft's Equippable keeps.
 */
public record Equippable(boolean swappable) {
}
