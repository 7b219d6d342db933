/*
 * Pairs a record's field codec with a JSON schema description kept as a private copy.
 */
package com.fenvonex.saturn.util.codec.schema;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

/**
 * A record map codec paired with the JSON schema of its fields. The schema is copied in and out,
 * like SchemaCodecs.Value.
 */
public record SchemaMapCodec<A>(MapCodec<A> mapCodec, JsonObject schema) {
    public SchemaMapCodec {
        // Copying here keeps later edits to the caller's object out of this record.
        schema = schema.deepCopy();
    }

    public Codec<A> codec() {
        return this.mapCodec.codec();
    }

    @Override
    public JsonObject schema() {
        return this.schema.deepCopy();
    }
}
