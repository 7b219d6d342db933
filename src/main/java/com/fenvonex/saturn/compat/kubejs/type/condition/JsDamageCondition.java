/*
 * A datapack damage condition answered by a script: the codec reads a callback id and an optional
 * params object, and test forwards both, with the damage context, to
 * SaturnJsConditionCallbacks.testDamage. The callback's boolean is returned as the result.
 */
package com.fenvonex.saturn.compat.kubejs.type.condition;

import com.google.gson.JsonObject;
import com.fenvonex.saturn.compat.kubejs.callback.SaturnJsConditionCallbacks;
import com.fenvonex.saturn.compat.kubejs.codec.SaturnJsCodecs;
import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.data.context.condition.DamageConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/**
 * Hands the damage test to the script callback registered under {@code id}, with {@code params}.
 */
public record JsDamageCondition(String id, JsonObject params) implements DamageCondition {
    /**
     * When params is absent the codec substitutes a new empty JsonObject, so a decoded condition
     * never passes a missing params value on.
     */
    public static final MapCodec<JsDamageCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("id").forGetter(JsDamageCondition::id),
            SaturnJsCodecs.PARAMS.optionalFieldOf("params", new JsonObject()).forGetter(JsDamageCondition::params)
    ).apply(i, JsDamageCondition::new));

    @Override
    public boolean test(@NonNull DamageConditionContext ctx) {
        // The id goes to the callback registry exactly as it appeared in the data, unvalidated
        // here.
        return SaturnJsConditionCallbacks.testDamage(this.id, ctx, this.params);
    }

    @Override
    public @NonNull MapCodec<JsDamageCondition> codec() {
        return CODEC;
    }
}
