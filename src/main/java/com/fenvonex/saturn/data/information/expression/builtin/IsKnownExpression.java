/*
 * Tests whether an inner expression produced information and returns the answer as boolean data
 * built with the context's ops. A result counts as unknown when it is a bare Missing or a Display
 * wrapping InformationValue.Missing. Every other result counts as known.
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
 * Returns whether another expression produced information rather than a missing value.
 *
 * @param value expression to test
 */
public record IsKnownExpression(InformationExpression value) implements InformationExpression {
    public static final MapCodec<IsKnownExpression> CODEC = InformationExpression.CODEC.fieldOf("value")
            .xmap(IsKnownExpression::new, IsKnownExpression::value);

    @Override
    public MapCodec<IsKnownExpression> codec() {
        return CODEC;
    }

    @Override
    public ExpressionValue evaluate(InformationEvaluation context) {
        ExpressionValue value = context.evaluate(this.value);
        // These are the same two tests CoalesceExpression uses to skip candidates, so coalescing
        // picks the first candidate this expression would report as known.
        boolean known = !(value instanceof ExpressionValue.Missing)
                && !(value instanceof ExpressionValue.Display(InformationValue info) && info instanceof InformationValue.Missing);
        // An unknown input yields false data instead of passing its missing value on.
        return context.data(context.ops().createBoolean(known));
    }

    @Override
    public Set<EntityValueGetter<?>> getters() {
        return ExpressionSupport.collectGetters(this.value);
    }
}
