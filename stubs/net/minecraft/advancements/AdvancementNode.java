// Stand-in for Minecraft's AdvancementNode (an advancement's place in the tree).
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

public final class AdvancementNode {
    private final AdvancementHolder holder;
    private final @Nullable AdvancementNode parent;
    private final List<AdvancementNode> children = new ArrayList<>();

    public AdvancementNode(AdvancementHolder holder, @Nullable AdvancementNode parent) {
        this.holder = holder;
        this.parent = parent;
        // Here the constructor adds the node to its parent's children; in Minecraft the
        // advancement tree adds children, not the constructor.
        if (parent != null) parent.children.add(this);
    }

    public AdvancementHolder holder() {
        return this.holder;
    }

    public @Nullable AdvancementNode parent() {
        return this.parent;
    }

    public Iterable<AdvancementNode> children() {
        return this.children;
    }
}
