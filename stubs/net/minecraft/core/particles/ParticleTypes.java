// Stand-in for Minecraft's ParticleTypes (a few simple particles and the particle codec).
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ParticleTypes {
    public static final SimpleParticleType FLAME = register("flame");
    public static final SimpleParticleType SMOKE = register("smoke");
    public static final SimpleParticleType HEART = register("heart");
    public static final SimpleParticleType CLOUD = register("cloud");
    public static final Codec<ParticleOptions> CODEC = BuiltInRegistries.PARTICLE_TYPE.byNameCodec().dispatch("type", ParticleOptions::getType, ParticleType::codec);

    private static SimpleParticleType register(String name) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, "minecraft:" + name, new SimpleParticleType());
    }

    /** Loads the class, so its entries are registered. */
    public static void bootstrap() {
    }
}
