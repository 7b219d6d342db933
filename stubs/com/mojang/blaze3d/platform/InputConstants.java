// Stand-in for Blaze3D's InputConstants: key identities and the physical key query.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private InputConstants() {
    }

    public static boolean isKeyDown(Window window, int key) {
        return GLFW.glfwGetKey(window.handle(), key) == GLFW.GLFW_PRESS;
    }

    public enum Type {
        KEYSYM, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int value) {
            return this.keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return this.type;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * This builds fixed English text from the number; the game's Key gives translated or
         * keyboard-layout names instead.
         */
        public Component getDisplayName() {
            return Component.literal(this.name());
        }

        private String name() {
            if (this.value == -1) return "Not Bound";
            if (this.type == Type.MOUSE) return "Button " + (this.value + 1);
            int v = this.value;
            if (v >= 65 && v <= 90 || v >= 48 && v <= 57) return String.valueOf((char) v);
            if (v >= 290 && v <= 314) return "F" + (v - 289);
            return switch (v) {
                case 32 -> "Space";
                case 256 -> "Escape";
                case 257 -> "Enter";
                case 262 -> "Right Arrow";
                case 263 -> "Left Arrow";
                case 264 -> "Down Arrow";
                case 265 -> "Up Arrow";
                case 340 -> "Left Shift";
                case 341 -> "Left Control";
                case 342 -> "Left Alt";
                case 344 -> "Right Shift";
                default -> "Key " + v;
            };
        }

        @Override
        public String toString() {
            return this.type + ":" + this.value;
        }
    }
}
