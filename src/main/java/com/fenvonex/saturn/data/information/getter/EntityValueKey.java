/*
 * Wraps a getter's JSON definition as a value that can be compared and serialized, and two keys
 * are equal when their JSON trees are equal. The tree is deep-copied in the constructor and in
 * definition(), so no caller can mutate a key. Keys come either from encoding a checked getter or
 * from a bare type id.
 */
package com.fenvonex.saturn.data.information.getter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.util.Optional;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

public record EntityValueKey(JsonElement definition) {
    /**
     * Accepts any serialized form by converting it to JSON on decode, and wraps the JSON back in a
     * Dynamic on encode.
     */
    public static final Codec<EntityValueKey> CODEC = Codec.PASSTHROUGH.xmap(value -> new EntityValueKey(value.convert(JsonOps.INSTANCE).getValue()), key -> new Dynamic<>(JsonOps.INSTANCE, key.definition()));

    public EntityValueKey(JsonElement definition) {
        this.definition = definition.deepCopy();
    }

    public static EntityValueKey of(EntityValueGetter<?> getter, DynamicOps<JsonElement> ops) {
        EntityValueGetters.requireRegistered(getter);
        return new EntityValueKey(EntityValueGetter.CODEC.encodeStart(ops, getter).getOrThrow());
    }

    public static EntityValueKey unit(Identifier type) {
        JsonObject definition = new JsonObject();
        definition.addProperty("type", type.toString());
        return new EntityValueKey(definition);
    }

    @Override
    public JsonElement definition() {
        return this.definition.deepCopy();
    }

    /**
     * Gives empty when the definition is not an object, lacks a string "type", or that string does
     * not parse as an identifier.
     */
    public Optional<Identifier> type() {
        if (!this.definition.isJsonObject()) return Optional.empty();
        JsonElement type = this.definition.getAsJsonObject().get("type");
        if (type == null || !type.isJsonPrimitive() || !type.getAsJsonPrimitive().isString()) return Optional.empty();
        return Optional.ofNullable(Identifier.tryParse(type.getAsString()));
    }

    /**
     * A unit key is exactly {"type": id}, the shape unit() builds and the one a getter with a unit
     * codec encodes to.
     */
    public boolean isUnit() {
        return this.definition.isJsonObject() && this.definition.getAsJsonObject().size() == 1 && this.type().isPresent();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EntityValueKey key && this.definition.equals(key.definition);
    }

    @Override
    public @NonNull String toString() {
        return this.definition.toString();
    }
}
