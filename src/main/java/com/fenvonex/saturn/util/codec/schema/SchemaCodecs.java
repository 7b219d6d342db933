/*
 * Pairs each Mojang serialization codec with a JSON Schema fragment for the same data, so one
 * definition both decodes values and describes them. Value carries a codec and its schema, and its
 * combinators change both halves together. record builds an object codec while a Fields instance
 * collects the matching properties and required names. Schemas are copied on the way into and out
 * of Value, so a caller can edit the copy it gets without changing shared constants such as
 * STRING.
 */
package com.fenvonex.saturn.util.codec.schema;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

public final class SchemaCodecs {
    public static final Value<String> STRING = new Value<>(Codec.STRING, jsonObject("type", "string"));
    /**
     * The schema only says string; the identifier format itself is checked by Identifier.CODEC
     * alone.
     */
    public static final Value<Identifier> IDENTIFIER = new Value<>(Identifier.CODEC, jsonObject("type", "string"));
    public static final Value<Integer> NON_NEGATIVE_INT = new Value<>(ExtraCodecs.NON_NEGATIVE_INT, jsonObject("type", "integer", "minimum", 0));
    public static final Value<Boolean> BOOL = new Value<>(Codec.BOOL, jsonObject("type", "boolean"));

    // Builds a JSON object from alternating key/value arguments.
    private static JsonObject jsonObject(Object... fields) {
        // Arguments must come in key/value pairs with a String key. An odd count fails with
        // ArrayIndexOutOfBoundsException, and a non-String key fails with ClassCastException.
        JsonObject result = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            String key = (String) fields[i];
            // A null value throws NullPointerException from the pattern switch. JsonElement values
            // are deep-copied, so Fields.schema can keep adding to its own properties object
            // without changing a result already built.
            switch (fields[i + 1]) {
                case String value -> result.addProperty(key, value);
                case Number value -> result.addProperty(key, value);
                case Boolean value -> result.addProperty(key, value);
                case JsonElement value -> result.add(key, value.deepCopy());
                default -> throw new IllegalArgumentException("Unsupported schema literal");
            }
        }
        return result;
    }

    private SchemaCodecs() {
    }

    public static Value<String> string(int min, int max) {
        return new Value<>(Codec.string(min, max), jsonObject("type", "string", "minLength", min, "maxLength", max));
    }

    public static Value<String> matching(String pattern, int min, int max) {
        // string(min, max).schema() returns a fresh copy, so adding the pattern here changes no
        // other schema.
        JsonObject schema = string(min, max).schema();
        schema.addProperty("pattern", pattern);
        // String.matches needs the whole string to match, so the pattern "a+" rejects "ab".
        // Codec.string checks the length first.
        return new Value<>(Codec.string(min, max).validate(value -> value.matches(pattern) ? DataResult.success(value) : DataResult.error(() -> "String does not match pattern")), schema);
    }

    public static Value<String> matching(String pattern) {
        JsonObject schema = STRING.schema();
        schema.addProperty("pattern", pattern);
        return new Value<>(Codec.STRING.validate(value -> value.matches(pattern) ? DataResult.success(value) : DataResult.error(() -> "String does not match pattern")), schema);
    }

    public static Value<Integer> intRange(int min, int max) {
        return new Value<>(Codec.intRange(min, max), jsonObject("type", "integer", "minimum", min, "maximum", max));
    }

    public static <A> Value<A> object(SchemaMapCodec<A> codec) {
        return new Value<>(codec.codec(), codec.schema());
    }

    public static <A> SchemaMapCodec<A> unit(A value) {
        // An empty Fields yields {"type":"object","properties":{},"additionalProperties":false},
        // so the schema admits no keys while the codec always decodes to the given value.
        return new SchemaMapCodec<>(MapCodec.unit(value), new Fields().schema());
    }

    public static <A> SchemaMapCodec<A> record(BiFunction<RecordCodecBuilder.Instance<A>, Fields, ? extends App<RecordCodecBuilder.Mu<A>, A>> builder) {
        Fields fields = new Fields();
        // Java evaluates the mapCodec argument first, and RecordCodecBuilder.mapCodec applies the
        // builder at once. Every required or optional call therefore registers its field before
        // fields.schema() reads them, and swapping the two arguments would yield an empty property
        // list.
        return new SchemaMapCodec<>(RecordCodecBuilder.mapCodec(instance -> builder.apply(instance, fields)), fields.schema());
    }

    public record Value<A>(Codec<A> codec, JsonObject schema) {
        public Value {
            Objects.requireNonNull(codec);
            // The copy keeps later edits to the caller's object from reaching this Value.
            schema = schema.deepCopy();
        }

        public JsonObject schema() {
            // The returned copy is what lets matching, described and Fields.optional add keys
            // freely.
            return schema.deepCopy();
        }

        public Value<A> described(String description) {
            JsonObject result = schema();
            result.addProperty("description", description);
            return new Value<>(codec, result);
        }

        /**
         * Only the codec gains the check; the schema cannot express it and stays as it was.
         */
        public Value<A> validate(Function<A, DataResult<A>> checker) {
            return new Value<>(codec.validate(checker), schema);
        }

        /**
         * Encoding goes through the from function into the A codec, so the JSON shape and schema
         * of A still apply.
         */
        public <B> Value<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
            return new Value<>(codec.xmap(to, from), schema);
        }

        public Value<List<A>> listOf() {
            // jsonObject deep-copies the element schema into "items".
            return new Value<>(codec.listOf(), jsonObject("type", "array", "items", schema));
        }
    }

    public static final class Fields {
        private final JsonObject properties = new JsonObject();
        private final JsonArray required = new JsonArray();

        private Fields() {
        }

        public <A> MapCodec<A> required(String name, Value<A> value) {
            // add throws on a duplicate name before the name can enter the required list.
            add(name, value.schema());
            required.add(name);
            return value.codec().fieldOf(name);
        }

        public <A> MapCodec<Optional<A>> optional(String name, Value<A> value) {
            add(name, value.schema());
            return value.codec().optionalFieldOf(name);
        }

        public <A> MapCodec<A> optional(String name, Value<A> value, A fallback) {
            JsonObject schema = value.schema();
            // The fallback is encoded through the same codec to fill "default". getOrThrow makes
            // the call fail if the fallback cannot be encoded, for example when it breaks a
            // validate check.
            schema.add("default", value.codec().encodeStart(JsonOps.INSTANCE, fallback).getOrThrow());
            add(name, schema);
            return value.codec().optionalFieldOf(name, fallback);
        }

        private void add(String name, JsonObject schema) {
            if (this.properties.has(name)) throw new IllegalArgumentException("Duplicate codec field " + name);
            this.properties.add(name, schema);
        }

        private JsonObject schema() {
            // The properties object is copied here, so fields registered later do not change a
            // schema already returned.
            JsonObject result = jsonObject("type", "object", "properties", this.properties, "additionalProperties", false);
            // "required" is left out entirely when every field is optional.
            if (!this.required.isEmpty()) result.add("required", this.required.deepCopy());
            return result;
        }
    }
}
