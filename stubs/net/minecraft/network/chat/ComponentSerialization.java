// Stand-in for Minecraft's ComponentSerialization (the component codec, in the JSON text shape, for
// any ops).
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.JsonOps;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.KeybindContents;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = Codec.PASSTHROUGH.comapFlatMap(
            dynamic -> read(dynamic.convert(JsonOps.INSTANCE).getValue()), component -> new Dynamic<>(JsonOps.INSTANCE, write(component)));
    private static final String[] FLAGS = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};
    private static final ChatFormatting[] FORMATS = {ChatFormatting.BOLD, ChatFormatting.ITALIC, ChatFormatting.UNDERLINE, ChatFormatting.STRIKETHROUGH, ChatFormatting.OBFUSCATED};

    private static DataResult<Component> read(JsonElement json) {
        try {
            return DataResult.success(parse(json));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Not a text component: " + json + " (" + e.getMessage() + ")");
        }
    }

    private static Component parse(JsonElement json) {
        if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            MutableComponent first = parse(array.get(0)).copy();
            for (int i = 1; i < array.size(); i++) first.append(parse(array.get(i)));
            return first;
        }
        JsonObject object = json.getAsJsonObject();
        MutableComponent result;
        if (object.has("text")) result = Component.literal(object.get("text").getAsString());
        else if (object.has("keybind")) result = MutableComponent.create(new KeybindContents(object.get("keybind").getAsString()));
        else if (object.has("translate")) {
            JsonArray with = object.has("with") ? object.getAsJsonArray("with") : new JsonArray();
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) {
                JsonElement arg = with.get(i);
                args[i] = !arg.isJsonPrimitive() ? parse(arg) : arg.getAsJsonPrimitive().isNumber() ? arg.getAsNumber()
                        : arg.getAsJsonPrimitive().isBoolean() ? (Object) arg.getAsBoolean() : arg.getAsString();
            }
            result = Component.translatableWithFallback(object.get("translate").getAsString(), object.has("fallback") ? object.get("fallback").getAsString() : null, args);
        } else throw new IllegalArgumentException("no text, translate or keybind");
        Style style = Style.EMPTY;
        if (object.has("color")) {
            String color = object.get("color").getAsString();
            // Any ChatFormatting name is taken, so "bold" sets bold and "reset" clears the whole
            // style. Minecraft accepts only color names and rejects these.
            style = color.startsWith("#") ? style.withColor(Integer.parseInt(color.substring(1), 16)) : style.applyFormat(ChatFormatting.valueOf(color.toUpperCase(Locale.ROOT)));
        }
        for (int i = 0; i < FLAGS.length; i++)
            if (object.has(FLAGS[i]) && flag(object.get(FLAGS[i]))) style = style.applyFormat(FORMATS[i]);
        result.setStyle(style);
        if (object.has("extra")) object.getAsJsonArray("extra").forEach(sibling -> result.append(parse(sibling)));
        return result;
    }

    private static boolean flag(JsonElement json) {
        return json.getAsJsonPrimitive().isBoolean() ? json.getAsBoolean() : json.getAsInt() != 0;
    }

    private static JsonElement write(Component component) {
        return write(component, true);
    }

    // A component argument is always an object, so it reads back as a component and not as a
    // string.
    private static JsonElement write(Component component, boolean plain) {
        Style style = component.getStyle();
        if (plain && component.getContents() instanceof PlainTextContents(String text) && style.isEmpty() && component.getSiblings().isEmpty())
            return new JsonPrimitive(text);
        JsonObject object = new JsonObject();
        switch (component.getContents()) {
            case PlainTextContents(String text) -> object.addProperty("text", text);
            case KeybindContents(String name) -> object.addProperty("keybind", name);
            case TranslatableContents translation -> {
                object.addProperty("translate", translation.getKey());
                if (translation.getFallback() != null) object.addProperty("fallback", translation.getFallback());
                JsonArray with = new JsonArray();
                for (Object arg : translation.getArgs())
                    with.add(arg instanceof Component c ? write(c, false) : arg instanceof Number n ? new JsonPrimitive(n) : arg instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(arg)));
                if (!with.isEmpty()) object.add("with", with);
            }
            default -> object.addProperty("text", component.getString());
        }
        if (style.getColor() != null) object.addProperty("color", style.getColor().serialize());
        boolean[] flags = {style.isBold(), style.isItalic(), style.isUnderlined(), style.isStrikethrough(), style.isObfuscated()};
        for (int i = 0; i < FLAGS.length; i++) if (flags[i]) object.addProperty(FLAGS[i], true);
        if (!component.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            component.getSiblings().forEach(sibling -> extra.add(write(sibling)));
            object.add("extra", extra);
        }
        return object;
    }
}
