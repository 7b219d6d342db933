// Stand-in for NeoForge's game test switch: on with -Dneoforge.enableGameTest=true, as in NeoForge.
package net.neoforged.neoforge.gametest;

public final class GameTestHooks {
    private GameTestHooks() {
    }

    public static boolean isGametestEnabled() {
        return Boolean.getBoolean("neoforge.enableGameTest");
    }
}
