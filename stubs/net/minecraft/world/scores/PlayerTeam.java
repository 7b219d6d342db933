// Stand-in for Minecraft's PlayerTeam (a scoreboard team).
package net.minecraft.world.scores;

public final class PlayerTeam {
    private final String name;

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
