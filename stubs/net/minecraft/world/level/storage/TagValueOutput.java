// Stand-in for Minecraft's TagValueOutput (a ValueOutput that builds a CompoundTag).
package net.minecraft.world.level.storage;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public final class TagValueOutput implements ValueOutput {
    private final CompoundTag tag = new CompoundTag();

    private TagValueOutput() {
    }

    /**
     * Ignores both arguments; Minecraft keeps the registries for encoding and reports problems to
     * the reporter.
     */
    public static TagValueOutput createWithContext(ProblemReporter reporter, HolderLookup.Provider registries) {
        return new TagValueOutput();
    }

    @Override
    public void putInt(String key, int value) {
        this.tag.putInt(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        this.tag.putFloat(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        this.tag.putDouble(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        this.tag.putBoolean(key, value);
    }

    public CompoundTag buildResult() {
        return this.tag;
    }
}
