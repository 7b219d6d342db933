// Stand-in for Minecraft's TextColor (an RGB text color).
package net.minecraft.network.chat;

public record TextColor(int value) {
    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }

    public int getValue() {
        return this.value;
    }

    public String serialize() {
        // Always hex, unlike Minecraft, which prints named colors by name.
        return String.format("#%06X", this.value);
    }
}
