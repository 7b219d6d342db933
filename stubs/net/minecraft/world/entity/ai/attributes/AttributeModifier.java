// Stand-in for Minecraft's AttributeModifier (an id, an amount and how it applies).
package net.minecraft.world.entity.ai.attributes;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.resources.Identifier;
import net.minecraft.util.StringRepresentable;

public record AttributeModifier(Identifier id, double amount, Operation operation) {
    public enum Operation implements StringRepresentable {
        ADD_VALUE,
        ADD_MULTIPLIED_BASE,
        ADD_MULTIPLIED_TOTAL;

        public static final Codec<Operation> CODEC = StringRepresentable.fromEnum(Operation::values);

        @Override
        public String getSerializedName() {
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
}
