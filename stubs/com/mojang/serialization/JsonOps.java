// Working replacement of DataFixerUpper's JsonOps (DynamicOps over Gson's JsonElement), written
// from its callers.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;

import java.util.stream.Stream;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    @Override
    public JsonElement empty() {
        return JsonNull.INSTANCE;
    }

    @Override
    public JsonElement createNumeric(Number value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createBoolean(boolean value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createList(Stream<JsonElement> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    @Override
    public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> entries) {
        JsonObject object = new JsonObject();
        entries.forEach(p -> object.add(p.getFirst().getAsString(), p.getSecond()));
        return object;
    }

    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        // Number primitives come back as Integer, Long or Double through number(), and a boolean
        // primitive fails. DataFixerUpper's JsonOps returns getAsNumber() unchanged and reads a
        // boolean as 1 or 0.
        if (input instanceof JsonPrimitive p && p.isNumber()) return DataResult.success(number(p.getAsString()));
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && p.isString()) return DataResult.success(p.getAsString());
        return DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p && p.isBoolean()) return DataResult.success(p.getAsBoolean());
        return DynamicOps.super.getBooleanValue(input);
    }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        if (input instanceof JsonArray array) return DataResult.success(array.asList().stream());
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
        if (input instanceof JsonObject object)
            return DataResult.success(object.entrySet().stream().map(e -> Pair.of(new JsonPrimitive(e.getKey()), e.getValue())));
        return DataResult.error(() -> "Not a map: " + input);
    }

    @Override
    public <U> U convertTo(DynamicOps<U> outOps, JsonElement input) {
        if (outOps == this) return cast(input);
        if (input instanceof JsonObject object) {
            return outOps.createMap(object.entrySet().stream().map(e -> Pair.of(outOps.createString(e.getKey()), this.convertTo(outOps, e.getValue()))));
        }
        if (input instanceof JsonArray array) return outOps.createList(array.asList().stream().map(e -> this.convertTo(outOps, e)));
        if (input instanceof JsonPrimitive p) {
            if (p.isString()) return outOps.createString(p.getAsString());
            if (p.isBoolean()) return outOps.createBoolean(p.getAsBoolean());
            // A number goes on as Integer, Long or Double through createNumeric. DataFixerUpper's
            // JsonOps instead picks createByte, createShort, createInt, createLong, createFloat or
            // createDouble for the narrowest type that holds the value.
            return outOps.createNumeric(number(p.getAsString()));
        }
        return outOps.empty();
    }

    @SuppressWarnings("unchecked")
    private static <U> U cast(JsonElement input) {
        return (U) input;
    }

    /**
     * Whole numbers become Integer or Long and the rest Double, so other formats pick a fitting
     * type.
     */
    private static Number number(String text) {
        try {
            long value = Long.parseLong(text);
            return value == (int) value ? (Number) (int) value : (Number) value;
        } catch (NumberFormatException e) {
            return Double.parseDouble(text);
        }
    }

    @Override
    public String toString() {
        return "JSON";
    }
}
