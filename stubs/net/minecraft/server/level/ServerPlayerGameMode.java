// Stand-in for Minecraft's ServerPlayerGameMode (a player's game mode).
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public GameType getGameModeForPlayer() {
        return this.gameModeForPlayer;
    }

    public boolean changeGameModeForPlayer(GameType gameType) {
        if (gameType == this.gameModeForPlayer) return false;
        this.gameModeForPlayer = gameType;
        return true;
    }

    public boolean isCreative() {
        return this.gameModeForPlayer.isCreative();
    }
}
