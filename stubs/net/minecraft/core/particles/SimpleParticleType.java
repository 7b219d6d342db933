// Stand-in for Minecraft's SimpleParticleType (a particle with no settings).
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;

/**
 * Has no override-limiter flag or stream codec, unlike Minecraft's SimpleParticleType.
 */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private final MapCodec<SimpleParticleType> codec = MapCodec.unit(this);

    @Override
    public SimpleParticleType getType() {
        return this;
    }

    @Override
    public MapCodec<SimpleParticleType> codec() {
        return this.codec;
    }
}
