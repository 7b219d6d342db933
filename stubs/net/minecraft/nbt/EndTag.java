// Stand-in for Minecraft's EndTag (the NBT "nothing" value).
package net.minecraft.nbt;

public enum EndTag implements Tag {
    INSTANCE;

    @Override
    public byte getId() {
        return TAG_END;
    }

    @Override
    public Tag copy() {
        return this;
    }
}
