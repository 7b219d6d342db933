// Stand-in for Minecraft's IntTag (a int NBT value).
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    /**
     * A new record each call, while Minecraft caches small int values.
     */
    public static IntTag valueOf(int value) {
        return new IntTag(value);
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    public Number box() {
        return this.value;
    }
}
