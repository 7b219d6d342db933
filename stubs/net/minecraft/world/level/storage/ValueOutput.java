// Stand-in for Minecraft's ValueOutput (where an object writes its saved fields).
package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putInt(String key, int value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putBoolean(String key, boolean value);
}
