// Stand-in for Minecraft's EntitySpawnReason.
package net.minecraft.world.entity;

/**
 * Holds only a few of the game's spawn reasons.
 */
public enum EntitySpawnReason {
    NATURAL,
    COMMAND,
    SPAWN_ITEM_USE,
    TRIGGERED,
    LOAD
}
