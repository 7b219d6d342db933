/*
 * Represents a value produced while evaluating an expression as raw JSON wrapped in a Dynamic, an
 * already-typed InformationValue, or a Missing marker with a reason. number, flag and text read
 * typed Display values directly and otherwise go through decode, which turns every unusable case
 * into an Unavailable exception carrying a MissingReason. argument converts a value into a plain
 * Java object, and information converts it into an InformationValue, catching Unavailable so that
 * it returns Missing instead of throwing.
 */
package com.fenvonex.saturn.data.information.expression;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.fenvonex.saturn.data.information.model.InformationValue;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.util.codec.MiscCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.Dynamic;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

public sealed interface ExpressionValue {
    /**
     * The checks run in order: a Missing, or a Display wrapping a missing value, throws its own
     * reason; any other Display is INVALID; only Data is parsed, and a parse failure is also
     * INVALID.
     */
    default <T> T decode(Codec<T> codec) {
        if (this instanceof Missing(MissingReason reason))
            throw new Unavailable(reason);
        if (this instanceof Display(InformationValue value) && value instanceof InformationValue.Missing(MissingReason reason))
            throw new Unavailable(reason);
        if (!(this instanceof Data(Dynamic<JsonElement> data)))
            throw new Unavailable(MissingReason.INVALID);
        return codec.parse(data.getOps(), data.getValue()).result().orElseThrow(() -> new Unavailable(MissingReason.INVALID));
    }

    default double number() {
        // Only a Display holding a Number skips the codec; every other case, including a Display
        // of null, goes to decode, which always throws for anything but Data.
        return switch (this) {
            case Data ignored -> this.decode(MiscCodecs.FINITE);
            case Display(InformationValue value) -> switch (value) {
                case InformationValue.Number number -> number.value();
                case null, default -> this.decode(MiscCodecs.FINITE);
            };
            case Missing ignored -> this.decode(MiscCodecs.FINITE);
        };
    }

    default boolean flag() {
        return switch (this) {
            case Data ignored -> this.decode(Codec.BOOL);
            case Display(InformationValue value) -> switch (value) {
                case InformationValue.Flag flag -> flag.value();
                case null, default -> this.decode(Codec.BOOL);
            };
            case Missing ignored -> this.decode(Codec.BOOL);
        };
    }

    default Component text() {
        if (this instanceof Display(InformationValue value) && value instanceof InformationValue.Text text)
            return text.text();
        // JSON primitives become literal text of their string form, so a boolean true reads as
        // "true"; objects, arrays and JSON null fall through and are parsed as serialized
        // components.
        if (this instanceof Data(Dynamic<JsonElement> data) && data.getValue().isJsonPrimitive()) {
            JsonPrimitive primitive = data.getValue().getAsJsonPrimitive();
            if (primitive.isString() || primitive.isNumber() || primitive.isBoolean())
                return Component.literal(primitive.getAsString());
        }
        // This is reached for Missing, for a Display that is not Text, and for non-primitive Data;
        // only the last can succeed.
        return this.decode(ComponentSerialization.CODEC);
    }

    default Object argument() {
        return switch (this) {
            // Primitives keep their JSON kind: numbers become doubles, booleans become booleans,
            // and strings stay plain Strings rather than components; everything else goes through
            // text, which throws Unavailable for missing values.
            case Data(Dynamic<JsonElement> data) when data.getValue().isJsonPrimitive() -> {
                JsonPrimitive primitive = data.getValue().getAsJsonPrimitive();
                yield primitive.isNumber() ? this.number() : primitive.isBoolean() ? this.flag() : primitive.isString() ? primitive.getAsString() : this.text();
            }
            case Display(InformationValue.Number v) -> v.value();
            case Display(InformationValue.Flag v) -> v.value();
            default -> this.text();
        };
    }

    default InformationValue information() {
        return switch (this) {
            case Data(Dynamic<JsonElement> data) when data.getValue().isJsonPrimitive() -> {
                JsonPrimitive primitive = data.getValue().getAsJsonPrimitive();
                try {
                    // A failure inside number, flag or text is caught and kept as Missing with the
                    // reason it carried.
                    if (primitive.isNumber()) yield new InformationValue.Number(this.number());
                    if (primitive.isBoolean()) yield new InformationValue.Flag(this.flag());
                    if (primitive.isString()) yield new InformationValue.Text(this.text());
                } catch (Unavailable failure) {
                    yield new InformationValue.Missing(failure.reason);
                }
                yield new InformationValue.Missing(MissingReason.INVALID);
            }
            // Display values pass through untouched; objects, arrays and JSON null held in Data
            // fall to the INVALID default.
            case Display(InformationValue v) -> v;
            case Missing(MissingReason reason) -> new InformationValue.Missing(reason);
            default -> new InformationValue.Missing(MissingReason.INVALID);
        };
    }

    record Data(Dynamic<JsonElement> data) implements ExpressionValue {
    }

    record Display(InformationValue value) implements ExpressionValue {
    }

    record Missing(MissingReason reason) implements ExpressionValue {
    }

    final class Unavailable extends RuntimeException {
        public final MissingReason reason;

        public Unavailable(MissingReason reason) {
            // The message is the reason's name, and suppression and stack trace capture are turned
            // off, so each throw records no stack trace.
            super(reason.name(), null, false, false);
            this.reason = reason;
        }
    }
}
