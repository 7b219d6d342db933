// Stand-in for the Jupiter config library's editable group: one tab of values edited on a draft.
package com.fenvonex.jupiter.config;

import com.electronwill.nightconfig.core.CommentedConfig;

import net.minecraft.network.chat.Component;

public record ConfigGroup(String name, Component title, CommentedConfig values) {
    /**
     * Sets a value from text, read as the type the value already has; false when the key or text
     * does not fit.
     */
    public boolean set(String key, String text) {
        Object old = this.values.get(key);
        Object value;
        try {
            value = switch (old) {
                case Boolean ignored when text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false") -> Boolean.parseBoolean(text);
                case Integer ignored -> Integer.parseInt(text);
                case Long ignored -> Long.parseLong(text);
                case Double ignored -> Double.parseDouble(text);
                case String ignored -> text;
                case Enum<?> e -> Enum.valueOf(e.getDeclaringClass(), text.toUpperCase());
                case null, default -> null;
            };
        } catch (IllegalArgumentException exception) {
            value = null;
        }
        if (value == null) return false;
        this.values.set(key, value);
        return true;
    }
}
