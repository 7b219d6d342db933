// Stand-in for Minecraft's Scoreboard (objectives, scores and teams).
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<String, Map<Objective, Integer>> scores = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public @Nullable Objective getObjective(String name) {
        return this.objectives.get(name);
    }

    public Map<Objective, Integer> listPlayerScores(ScoreHolder holder) {
        return Map.copyOf(this.scores.getOrDefault(holder.getScoreboardName(), Map.of()));
    }

    public @Nullable PlayerTeam getPlayersTeam(String player) {
        return this.teamsByPlayer.get(player);
    }
}
