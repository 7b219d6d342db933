// Stand-in for Minecraft's ServerLevel (the server's level of one dimension).
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(server.registryAccess(), dimension, false);
        this.server = server;
        server.addLevel(this);
    }

    /** Kept in events() as the particles the players near the position would see. */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        events().add("[particles] " + count + " " + BuiltInRegistries.PARTICLE_TYPE.getKey(particle.getType()) + " at " + new Vec3(x, y, z));
        // Returns the particle count, unlike Minecraft's level, which returns how many players the
        // particles were sent to.
        return count;
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    @Override
    public List<ServerPlayer> players() {
        return super.players().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }
}
