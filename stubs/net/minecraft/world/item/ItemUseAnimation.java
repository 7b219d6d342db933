// Stand-in for Minecraft's ItemUseAnimation.
package net.minecraft.world.item;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum ItemUseAnimation implements StringRepresentable {
    NONE,
    EAT,
    DRINK,
    BLOCK,
    BOW,
    SPEAR,
    CROSSBOW,
    SPYGLASS,
    TOOT_HORN,
    BRUSH,
    BUNDLE;

    @Override
    public String getSerializedName() {
        return this.name().toLowerCase(Locale.ROOT);
    }
}
