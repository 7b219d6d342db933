package com.fenvonex.saturn.data.information.expression.builtin;

import com.fenvonex.saturn.data.information.expression.ExpressionValue;
import com.fenvonex.saturn.data.information.expression.InformationEvaluation;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.mojang.serialization.Codec;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.util.Set;

/**
 * Expression that always returns the same data value.
 *
 * <p>The stored dynamic value is copied into JSON to avoid exposing references to codec input.
 *
 * @param value constant JSON-shaped data
 */
public record ConstantExpression(Dynamic<?> value) implements InformationExpression {
    public static final MapCodec<ConstantExpression> CODEC = Codec.PASSTHROUGH.fieldOf("value")
            .xmap(ConstantExpression::new, ConstantExpression::value);

    /**
     * Copies the incoming dynamic value into JSON.
     *
     * @param value constant value
     */
    public ConstantExpression {
        // The input is converted to JSON and deep-copied, so every constant is held as its own
        // JSON tree whatever ops the codec input used.
        value = new Dynamic<>(JsonOps.INSTANCE, value.convert(JsonOps.INSTANCE).getValue().deepCopy());
    }

    /**
     * Returns a copy of the stored value to preserve internal immutability.
     *
     * @return copied dynamic value
     */
    @Override
    public Dynamic<?> value() {
        // A fresh copy is returned on each call, so callers and the encoder cannot mutate the
        // stored JSON.
        return new Dynamic<>(JsonOps.INSTANCE, this.value.convert(JsonOps.INSTANCE).getValue().deepCopy());
    }

    @Override
    public MapCodec<ConstantExpression> codec() {
        return CODEC;
    }

    @Override
    public ExpressionValue evaluate(InformationEvaluation context) {
        // Evaluation reads the stored field directly, not through value(), so no per-evaluation
        // copy is made here.
        return context.data(this.value.convert(JsonOps.INSTANCE).getValue());
    }

    @Override
    public Set<EntityValueGetter<?>> getters() {
        // A constant reads no entity data, so it declares no getters.
        return Set.of();
    }
}
