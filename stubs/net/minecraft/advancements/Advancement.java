// Stand-in for Minecraft's Advancement (here just its parent and the names of its criteria).
package net.minecraft.advancements;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;

/**
 * Criteria are bare names here; Minecraft's Advancement maps each name to its criterion.
 */
public record Advancement(Optional<Identifier> parent, Set<String> criteria) {
}
