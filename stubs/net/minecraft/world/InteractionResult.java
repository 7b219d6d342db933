// Stand-in for Minecraft's InteractionResult (the outcome of using an item).
package net.minecraft.world;

/**
 * An enum here, while Minecraft's InteractionResult is a sealed interface.
 */
public enum InteractionResult {
    SUCCESS,
    SUCCESS_SERVER,
    CONSUME,
    FAIL,
    PASS;
}
