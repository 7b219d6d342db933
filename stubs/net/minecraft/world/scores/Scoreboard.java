// Stand-in for Minecraft's Scoreboard (objectives, scores and teams; nothing here adds any).
package net.minecraft.world.scores;

import java.util.Map;

import org.jspecify.annotations.Nullable;

public class Scoreboard {
    /**
     * Every lookup here finds nothing: no objective, score or team.
     */
    public @Nullable Objective getObjective(String name) {
        return null;
    }

    public Map<Objective, Integer> listPlayerScores(ScoreHolder holder) {
        return Map.of();
    }

    public @Nullable PlayerTeam getPlayersTeam(String player) {
        return null;
    }
}
