package com.fenvonex.saturn.compat.kubejs.codec;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.JsonOps;

/**
 * The shared params-object model: any value rides {@code PASSTHROUGH} and is converted through {@link JsonOps} into a JsonObject.
 */
public final class SaturnJsCodecs {
    /**
     * Decoding throws rather than failing softly when the value is not a JSON object; encoding
     * wraps the object unchanged.
     */
    public static final Codec<JsonObject> PARAMS = Codec.PASSTHROUGH.xmap(d -> d.convert(JsonOps.INSTANCE).getValue().getAsJsonObject(), o -> new Dynamic<>(JsonOps.INSTANCE, o));

    private SaturnJsCodecs() {
    }
}
