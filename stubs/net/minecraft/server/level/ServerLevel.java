// Stand-in for Minecraft's ServerLevel (the server's level of one dimension).
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(server.registryAccess(), dimension, false);
        this.server = server;
        server.addLevel(this);
    }

    @Override
    public MinecraftServer getServer() {
        return this.server;
    }

    @Override
    public List<ServerPlayer> players() {
        return super.players().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }
}
