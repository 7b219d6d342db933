// Stand-in for Minecraft's SlotRange (a named group of slot ids).
package net.minecraft.world.inventory;

import it.unimi.dsi.fastutil.ints.IntList;

import net.minecraft.util.StringRepresentable;

public interface SlotRange extends StringRepresentable {
    IntList slots();
}
