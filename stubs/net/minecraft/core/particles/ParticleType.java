// Stand-in for Minecraft's ParticleType (a kind of particle, with the codec of its settings).
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;

public abstract class ParticleType<T extends ParticleOptions> {
    public abstract MapCodec<T> codec();
}
