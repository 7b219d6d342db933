// Stand-in for Minecraft's HoverEvent (the stand-in text model never carries one).
package net.minecraft.network.chat;

public interface HoverEvent {
}
