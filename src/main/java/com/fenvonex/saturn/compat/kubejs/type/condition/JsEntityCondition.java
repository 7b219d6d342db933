/*
 * A datapack entity condition answered by a script: the codec reads a callback id and an optional
 * params object, and test forwards both, with the entity context, to
 * SaturnJsConditionCallbacks.testEntity. The callback's boolean is the condition's result.
 */
package com.fenvonex.saturn.compat.kubejs.type.condition;

import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsConditionCallbacks;
import com.fenvonex.saturn.compat.kubejs.codec.SaturnJsCodecs;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/**
 * Hands the entity test to the script callback registered under {@code id}, with {@code params}.
 */
public record JsEntityCondition(String id, JsonObject params) implements EntityCondition {
    /**
     * A missing params field decodes to a new empty JsonObject, so the script gets an object even
     * when the datapack gave no parameters.
     */
    public static final MapCodec<JsEntityCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("id").forGetter(JsEntityCondition::id),
            SaturnJsCodecs.PARAMS.optionalFieldOf("params", new JsonObject()).forGetter(JsEntityCondition::params)
    ).apply(i, JsEntityCondition::new));

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // No check happens here that the id names a registered callback; it is passed on as
        // decoded.
        return SaturnJsConditionCallbacks.testEntity(this.id, ctx, this.params);
    }

    @Override
    public @NonNull MapCodec<JsEntityCondition> codec() {
        return CODEC;
    }
}
