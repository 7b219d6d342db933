/*
 * A datapack block condition that defers to a script: the codec reads a callback id and an
 * optional params object, and test forwards both, with the block context, to
 * SaturnJsConditionCallbacks.testBlock. Whatever boolean the callback produces is the condition's
 * result.
 */
package com.fenvonex.saturn.compat.kubejs.type.condition;

import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsConditionCallbacks;
import com.fenvonex.saturn.compat.kubejs.codec.SaturnJsCodecs;
import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/** Hands the block test to the script callback registered under {@code id}, with {@code params}. */
public record JsBlockCondition(String id, JsonObject params) implements BlockCondition {
    /**
     * Omitting params decodes to a new empty JsonObject, so the callback always receives an object
     * when this record comes from the codec.
     */
    public static final MapCodec<JsBlockCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("id").forGetter(JsBlockCondition::id),
            SaturnJsCodecs.PARAMS.optionalFieldOf("params", new JsonObject()).forGetter(JsBlockCondition::params)
    ).apply(i, JsBlockCondition::new));

    @Override
    public boolean test(@NonNull BlockConditionContext ctx) {
        // The id is forwarded as decoded, with no lookup or validation done in this class.
        return SaturnJsConditionCallbacks.testBlock(this.id, ctx, this.params);
    }

    @Override
    public @NonNull MapCodec<JsBlockCondition> codec() {
        return CODEC;
    }
}
