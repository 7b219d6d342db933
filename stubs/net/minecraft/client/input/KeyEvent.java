// Stand-in for Minecraft's KeyEvent: which key.
package net.minecraft.client.input;

/**
 * Only the key code is kept; the real event also carries the scancode and modifiers.
 */
public record KeyEvent(int key) {
}
