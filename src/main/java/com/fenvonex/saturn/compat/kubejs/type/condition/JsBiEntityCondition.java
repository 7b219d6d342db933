/*
 * A datapack bi-entity condition whose answer comes from a script: the codec reads a callback id
 * and an optional params object, and test passes both, with the context, to
 * SaturnJsConditionCallbacks.testBiEntity. The result is returned unchanged, so all the logic
 * lives in the script side.
 */
package com.fenvonex.saturn.compat.kubejs.type.condition;

import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsConditionCallbacks;
import com.fenvonex.saturn.compat.kubejs.codec.SaturnJsCodecs;
import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/**
 * Hands the bi-entity test to the script callback registered under {@code id}, with {@code params}.
 */
public record JsBiEntityCondition(String id, JsonObject params) implements BiEntityCondition {
    /**
     * The params field may be omitted; decoding then supplies a new empty JsonObject, so a decoded
     * instance always hands the callback an object rather than null.
     */
    public static final MapCodec<JsBiEntityCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("id").forGetter(JsBiEntityCondition::id),
            SaturnJsCodecs.PARAMS.optionalFieldOf("params", new JsonObject()).forGetter(JsBiEntityCondition::params)
    ).apply(i, JsBiEntityCondition::new));

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        // The id is passed as written in the datapack; nothing here checks that a callback is
        // registered under it.
        return SaturnJsConditionCallbacks.testBiEntity(this.id, ctx, this.params);
    }

    @Override
    public @NonNull MapCodec<JsBiEntityCondition> codec() {
        return CODEC;
    }
}
