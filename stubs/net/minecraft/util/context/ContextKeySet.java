// Stand-in for Minecraft's ContextKeySet (the parameters a loot context needs).
package net.minecraft.util.context;

import java.util.Set;

/**
 * Holds only the required keys, while Minecraft's ContextKeySet also keeps the allowed ones.
 */
public record ContextKeySet(Set<ContextKey<?>> required) {
}
