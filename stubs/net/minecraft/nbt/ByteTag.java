// Stand-in for Minecraft's ByteTag (a byte NBT value).
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    /**
     * A new record each call, while Minecraft caches every byte value.
     */
    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public Number box() {
        return this.value;
    }
}
