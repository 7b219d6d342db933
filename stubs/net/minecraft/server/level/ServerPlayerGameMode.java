// Stand-in for Minecraft's ServerPlayerGameMode (a player's game mode; always survival here).
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

/**
 * Always reports survival, unlike Minecraft, which returns the player's current game mode.
 */
public class ServerPlayerGameMode {
    public GameType getGameModeForPlayer() {
        return GameType.SURVIVAL;
    }
}
