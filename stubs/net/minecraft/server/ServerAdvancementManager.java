// Stand-in for Minecraft's ServerAdvancementManager (the loaded advancements; the host adds them).
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementTree;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * Minecraft fills this from data packs on reload; here add is the only way in.
 */
public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();
    private final AdvancementTree tree = new AdvancementTree();

    /** Parents must be added before their children. */
    public void add(AdvancementHolder holder) {
        this.advancements.put(holder.id(), holder);
        this.tree.add(holder);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return this.advancements.values();
    }

    public @Nullable AdvancementHolder get(Identifier id) {
        return this.advancements.get(id);
    }

    public AdvancementTree tree() {
        return this.tree;
    }
}
