// Stand-in for Minecraft's Biome (whether it rains or snows there).
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    private final boolean hasPrecipitation;
    private final float temperature;

    public Biome(boolean hasPrecipitation, float temperature) {
        this.hasPrecipitation = hasPrecipitation;
        this.temperature = temperature;
    }

    public Precipitation getPrecipitationAt(BlockPos pos) {
        if (!this.hasPrecipitation) return Precipitation.NONE;
        // Height does not lower the temperature here, unlike in Minecraft.
        return this.temperature < 0.15F ? Precipitation.SNOW : Precipitation.RAIN;
    }

    public enum Precipitation {
        NONE,
        RAIN,
        SNOW
    }
}
