// Stand-in for Minecraft's PlayerTeam (a scoreboard team and its members).
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;

public final class PlayerTeam {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public Set<String> getPlayers() {
        return this.players;
    }

    public boolean isAlliedTo(PlayerTeam other) {
        return other == this;
    }
}
