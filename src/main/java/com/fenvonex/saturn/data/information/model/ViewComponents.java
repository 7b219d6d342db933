/*
 * Copies chat components by rebuilding the component tree. Translatable, keybind and plain text
 * contents are rebuilt or reused directly, with the style carried over and siblings copied
 * recursively. Any other contents type, or any component carrying a click or hover event, is
 * copied whole through a JSON encode and decode instead.
 */
package com.fenvonex.saturn.data.information.model;

import com.mojang.serialization.JsonOps;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.KeybindContents;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class ViewComponents {
    private ViewComponents() {
    }

    public static Component copy(Component source) {
        // Checked at each level of the recursion; once a component has an event, it and all its
        // siblings take the JSON path.
        if (source.getStyle().getHoverEvent() != null || source.getStyle().getClickEvent() != null)
            return serializedCopy(source);
        ComponentContents contents;
        switch (source.getContents()) {
            case TranslatableContents translation -> {
                // Cloned so that rewriting arguments leaves the source's array untouched.
                Object[] args = translation.getArgs().clone();
                for (int index = 0; index < args.length; index++) {
                    Object value = args[index];
                    // Component arguments are copied recursively, strings, numbers, booleans and
                    // null stay as they are, and other objects become their toString text; for
                    // example {component, 5, a list} becomes {copy, 5, the list's text}.
                    if (value instanceof Component component) args[index] = copy(component);
                    else if (!(value instanceof String || value instanceof Number || value instanceof Boolean)
                            && value != null)
                        args[index] = value.toString();
                }
                contents = new TranslatableContents(translation.getKey(), translation.getFallback(), args);
            }
            case KeybindContents keybind -> contents = new KeybindContents(keybind.getName());
            case PlainTextContents plainText -> contents = plainText;
            default -> {
                return serializedCopy(source);
            }
        }
        MutableComponent result = MutableComponent.create(contents)
                .setStyle(source.getStyle());
        for (Component sibling : source.getSiblings()) result.append(copy(sibling));
        return result;
    }

    /**
     * Copies a component through a JSON encode and decode round trip. Used for
     * components with click or hover events and for unsupported content types.
     */
    private static Component serializedCopy(Component source) {
        return ComponentSerialization.CODEC.parse(JsonOps.INSTANCE,
                ComponentSerialization.CODEC.encodeStart(JsonOps.INSTANCE, source).getOrThrow()).getOrThrow();
    }
}
