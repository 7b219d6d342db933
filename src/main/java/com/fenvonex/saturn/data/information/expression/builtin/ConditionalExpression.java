/*
 * Chooses one of two branch expressions by evaluating a condition and reading its flag(). It then
 * evaluates and returns only the chosen branch. The other branch is not evaluated, yet getters()
 * still reports the getters of the condition and both branches, so values either branch might read
 * are declared.
 */
package com.fenvonex.saturn.data.information.expression.builtin;

import com.fenvonex.saturn.data.information.expression.ExpressionValue;
import com.fenvonex.saturn.data.information.expression.InformationEvaluation;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Set;

/**
 * Selects between two expressions based on a boolean condition.
 *
 * @param condition condition expression
 * @param thenValue value used when condition is true
 * @param elseValue value used when condition is false
 */
public record ConditionalExpression(InformationExpression condition,
                                    InformationExpression thenValue,
                                    InformationExpression elseValue) implements InformationExpression {
    /**
     * Serialized with the field names then and else, which differ from the record component names
     * thenValue and elseValue.
     */
    public static final MapCodec<ConditionalExpression> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            InformationExpression.CODEC.fieldOf("condition").forGetter(ConditionalExpression::condition),
            InformationExpression.CODEC.fieldOf("then").forGetter(ConditionalExpression::thenValue),
            InformationExpression.CODEC.fieldOf("else").forGetter(ConditionalExpression::elseValue)).apply(i, ConditionalExpression::new));

    @Override
    public MapCodec<ConditionalExpression> codec() {
        return CODEC;
    }

    @Override
    public ExpressionValue evaluate(InformationEvaluation context) {
        // The inner evaluate runs first to pick the branch, and only that branch is then
        // evaluated; a missing condition is not checked here, so the choice follows whatever
        // flag() returns for it.
        return context.evaluate(context.evaluate(this.condition).flag() ? this.thenValue : this.elseValue);
    }

    @Override
    public Set<EntityValueGetter<?>> getters() {
        return ExpressionSupport.collectGetters(this.condition, this.thenValue, this.elseValue);
    }
}
