// Stand-in for Minecraft's ClickEvent (the stand-in text model never carries one).
package net.minecraft.network.chat;

public interface ClickEvent {
}
