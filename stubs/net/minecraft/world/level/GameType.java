// Stand-in for Minecraft's GameType (game modes).
package net.minecraft.world.level;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum GameType implements StringRepresentable {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR;

    public static final Codec<GameType> CODEC = StringRepresentable.fromEnum(GameType::values);

    public String getName() {
        return this.name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String getSerializedName() {
        return getName();
    }

    public static GameType byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : SURVIVAL;
    }
}
