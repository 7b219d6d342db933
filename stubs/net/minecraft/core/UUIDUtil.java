// Stand-in for Minecraft's UUIDUtil (here the UUID codec writes the dashed string form).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.UUID;

public final class UUIDUtil {
    /**
     * Minecraft's own UUIDUtil.CODEC writes an array of four ints instead.
     */
    public static final Codec<UUID> CODEC = Codec.STRING.comapFlatMap(UUIDUtil::read, UUID::toString);

    private static DataResult<UUID> read(String text) {
        try {
            return DataResult.success(UUID.fromString(text));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Not a UUID: " + text);
        }
    }
}
