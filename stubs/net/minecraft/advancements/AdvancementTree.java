// Stand-in for Minecraft's AdvancementTree (advancement nodes linked to their parents).
package net.minecraft.advancements;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public final class AdvancementTree {
    private final Map<Identifier, AdvancementNode> nodes = new HashMap<>();

    /**
     * Adds the advancement under its parent; an advancement whose parent is not in the tree stays
     * out.
     */
    public void add(AdvancementHolder holder) {
        AdvancementNode parent = holder.value().parent().map(this.nodes::get).orElse(null);
        if (holder.value().parent().isEmpty() || parent != null) this.nodes.put(holder.id(), new AdvancementNode(holder, parent));
    }

    public @Nullable AdvancementNode get(AdvancementHolder holder) {
        return this.nodes.get(holder.id());
    }
}
