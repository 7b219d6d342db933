// Stand-in for Minecraft's NbtUtils (partial NBT matching).
package net.minecraft.nbt;

import org.jspecify.annotations.Nullable;

public final class NbtUtils {
    /**
     * True when every key of an expected compound matches in the actual one, recursively; with
     * partialLists, every expected list element must match some actual element.
     */
    public static boolean compareNbt(@Nullable Tag expected, @Nullable Tag actual, boolean partialLists) {
        if (expected == actual || expected == null) return true;
        if (actual == null || expected.getClass() != actual.getClass()) return false;
        if (expected instanceof CompoundTag e && actual instanceof CompoundTag a) {
            for (String key : e.keySet())
                if (!compareNbt(e.get(key), a.get(key), partialLists)) return false;
            return true;
        }
        if (expected instanceof ListTag e && actual instanceof ListTag a && partialLists) {
            if (e.isEmpty()) return a.isEmpty();
            return e.stream().allMatch(element -> a.stream().anyMatch(other -> compareNbt(element, other, true)));
        }
        return expected.equals(actual);
    }
}
