// Stand-in for Minecraft's PlayerAdvancements (one player's advancement progress).
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return this.progress.computeIfAbsent(holder, h -> new AdvancementProgress(h.value().criteria()));
    }

    public boolean award(AdvancementHolder holder, String criterion) {
        AdvancementProgress progress = getOrStartProgress(holder);
        boolean wasDone = progress.isDone();
        if (!progress.grantProgress(criterion)) return false;
        // Only posts the earn event, unlike Minecraft, which also grants the advancement's rewards
        // and may announce it in chat.
        if (!wasDone && progress.isDone()) NeoForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(this.player, holder));
        return true;
    }

    public boolean revoke(AdvancementHolder holder, String criterion) {
        return getOrStartProgress(holder).revokeProgress(criterion);
    }
}
