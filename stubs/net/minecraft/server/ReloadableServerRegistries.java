// Stand-in for Minecraft's ReloadableServerRegistries (loot tables and predicates; here looked up
// in the server's registries).
package net.minecraft.server;

import net.minecraft.core.HolderGetter;

public final class ReloadableServerRegistries {
    public record Holder(HolderGetter.Provider lookup) {
    }
}
