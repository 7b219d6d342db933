// Stand-in for Minecraft's LootContextParamSets (which parameters a kind of loot roll needs).
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

import net.minecraft.util.context.ContextKeySet;

public final class LootContextParamSets {
    /**
     * Minecraft's selector set also requires ORIGIN; here only THIS_ENTITY.
     */
    public static final ContextKeySet SELECTOR = new ContextKeySet(Set.of(LootContextParams.THIS_ENTITY));
    public static final ContextKeySet CHEST = new ContextKeySet(Set.of(LootContextParams.ORIGIN));
}
