/*
 * Turns a child expression into a numeric display value by evaluating it and reading the result as
 * a number.
 */
package com.fenvonex.saturn.data.information.expression.builtin;

import com.fenvonex.saturn.data.information.expression.ExpressionValue;
import com.fenvonex.saturn.data.information.expression.InformationEvaluation;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.InformationValue;
import com.mojang.serialization.MapCodec;

import java.util.Set;

public record NumberExpression(InformationExpression value) implements InformationExpression {
    /**
     * Single-field codec that maps the "value" field to and from the record through its
     * constructor and accessor.
     */
    public static final MapCodec<NumberExpression> CODEC = InformationExpression.CODEC.fieldOf("value")
            .xmap(NumberExpression::new, NumberExpression::value);

    @Override
    public MapCodec<NumberExpression> codec() {
        return CODEC;
    }

    @Override
    public ExpressionValue evaluate(InformationEvaluation context) {
        // The conversion to a number happens in ExpressionValue.number(); here the result is only
        // wrapped for display.
        return new ExpressionValue.Display(new InformationValue.Number(context.evaluate(this.value).number()));
    }

    @Override
    public Set<EntityValueGetter<?>> getters() {
        return ExpressionSupport.collectGetters(this.value);
    }
}
