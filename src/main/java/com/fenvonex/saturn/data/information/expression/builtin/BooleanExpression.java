/*
 * Wraps another expression's result as a boolean flag for display. The inner expression is
 * evaluated through the context, and its flag() reading supplies the boolean. The result is
 * returned as a Display holding an InformationValue.Flag, not as raw data.
 */
package com.fenvonex.saturn.data.information.expression.builtin;

import com.fenvonex.saturn.data.information.expression.ExpressionValue;
import com.fenvonex.saturn.data.information.expression.InformationEvaluation;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.InformationValue;
import com.mojang.serialization.MapCodec;

import java.util.Set;

/**
 * Converts another scalar expression to a boolean statistic.
 *
 * @param value expression converted to a boolean
 */
public record BooleanExpression(InformationExpression value) implements InformationExpression {
    /**
     * Encoded as a single value field holding the nested expression.
     */
    public static final MapCodec<BooleanExpression> CODEC = InformationExpression.CODEC.fieldOf("value").xmap(BooleanExpression::new, BooleanExpression::value);

    @Override
    public MapCodec<BooleanExpression> codec() {
        return CODEC;
    }

    @Override
    public ExpressionValue evaluate(InformationEvaluation context) {
        // No Missing check happens here, so how a missing inner value is shown depends entirely on
        // what flag() does with it.
        return new ExpressionValue.Display(new InformationValue.Flag(context.evaluate(this.value).flag()));
    }

    @Override
    public Set<EntityValueGetter<?>> getters() {
        return ExpressionSupport.collectGetters(this.value);
    }
}
