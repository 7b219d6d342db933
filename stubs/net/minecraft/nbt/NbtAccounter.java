// Stand-in for Minecraft's NbtAccounter (a read-size limit; this one never limits).
package net.minecraft.nbt;

public final class NbtAccounter {
    private NbtAccounter() {
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
