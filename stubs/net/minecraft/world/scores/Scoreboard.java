// Stand-in for Minecraft's Scoreboard (objectives, scores and teams).
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<String, Map<Objective, Integer>> scores = new HashMap<>();
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public Objective addObjective(String name) {
        return this.objectives.computeIfAbsent(name, Objective::new);
    }

    public @Nullable Objective getObjective(String name) {
        return this.objectives.get(name);
    }

    public void setScore(ScoreHolder holder, Objective objective, int value) {
        this.scores.computeIfAbsent(holder.getScoreboardName(), k -> new LinkedHashMap<>()).put(objective, value);
    }

    public @Nullable Integer getScore(ScoreHolder holder, Objective objective) {
        return this.scores.getOrDefault(holder.getScoreboardName(), Map.of()).get(objective);
    }

    public Map<Objective, Integer> listPlayerScores(ScoreHolder holder) {
        return Map.copyOf(this.scores.getOrDefault(holder.getScoreboardName(), Map.of()));
    }

    public PlayerTeam addPlayerTeam(String name) {
        return this.teams.computeIfAbsent(name, PlayerTeam::new);
    }

    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        removePlayerFromTeam(player);
        this.teamsByPlayer.put(player, team);
        return team.getPlayers().add(player);
    }

    public boolean removePlayerFromTeam(String player) {
        PlayerTeam team = this.teamsByPlayer.remove(player);
        return team != null && team.getPlayers().remove(player);
    }

    public @Nullable PlayerTeam getPlayersTeam(String player) {
        return this.teamsByPlayer.get(player);
    }
}
