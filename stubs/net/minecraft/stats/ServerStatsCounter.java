// Stand-in for Minecraft's ServerStatsCounter (a player's statistic values).
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public int getValue(Stat<?> stat) {
        return this.values.getOrDefault(stat, 0);
    }

    /**
     * Only stores the value, while Minecraft's ServerStatsCounter also marks the stat dirty so it
     * is sent to the client.
     */
    public void setValue(Player player, Stat<?> stat, int value) {
        this.values.put(stat, value);
    }

    public void increment(Player player, Stat<?> stat, int amount) {
        setValue(player, stat, (int) Math.min((long) getValue(stat) + amount, Integer.MAX_VALUE));
    }
}
