// Stand-in for Minecraft's Attribute (a named number an entity carries, with a default).
package net.minecraft.world.entity.ai.attributes;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public class Attribute {
    public static final Codec<Holder<Attribute>> CODEC = BuiltInRegistries.ATTRIBUTE.holderByNameCodec();
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public String getDescriptionId() {
        return this.descriptionId;
    }

    public double getDefaultValue() {
        return this.defaultValue;
    }

    public double sanitizeValue(double value) {
        // Returned unclamped; the game's ranged attributes, such as max health, clamp to their
        // bounds.
        return value;
    }
}
