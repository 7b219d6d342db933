/*
 * Builds a meter display from three numeric child expressions: the current value and its lower and
 * upper bounds. Each child is evaluated in order and read as a number. An inverted range yields a
 * missing value marked invalid instead of a meter.
 */
package com.fenvonex.saturn.data.information.expression.builtin;

import com.fenvonex.saturn.data.information.expression.ExpressionValue;
import com.fenvonex.saturn.data.information.expression.InformationEvaluation;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.InformationValue;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Set;

public record MeterExpression(InformationExpression value, InformationExpression min, InformationExpression max) implements InformationExpression {
    /**
     * min is optional and defaults to a constant JSON integer 0, so a definition with only value 7
     * and max 20 shows a meter running from 0 to 20.
     */
    public static final MapCodec<MeterExpression> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            InformationExpression.CODEC.fieldOf("value").forGetter(MeterExpression::value),
            InformationExpression.CODEC.optionalFieldOf("min", new ConstantExpression(
                    new Dynamic<>(JsonOps.INSTANCE, JsonOps.INSTANCE.createInt(0)))).forGetter(MeterExpression::min),
            InformationExpression.CODEC.fieldOf("max").forGetter(MeterExpression::max)
    ).apply(i, MeterExpression::new));

    @Override
    public MapCodec<MeterExpression> codec() {
        return CODEC;
    }

    @Override
    public ExpressionValue evaluate(InformationEvaluation context) {
        double value = context.evaluate(this.value).number();
        double min = context.evaluate(this.min).number();
        double max = context.evaluate(this.max).number();
        // Only max < min is rejected: equal bounds such as 5 and 5 pass, and value is not clamped
        // into the range.
        if (max < min)
            return new ExpressionValue.Missing(MissingReason.INVALID);
        return new ExpressionValue.Display(new InformationValue.Meter(value, min, max));
    }

    @Override
    public Set<EntityValueGetter<?>> getters() {
        // Includes the getters of min even when it is the default constant, so all three children
        // contribute.
        return ExpressionSupport.collectGetters(this.value, this.min, this.max);
    }
}
