/*
 * Evaluates a numeric binary operation on two nested expressions. Both operands are evaluated
 * through the shared InformationEvaluation context and read as doubles with number(). They are
 * then combined by the chosen Operation, and the result is wrapped back as data built with the
 * context's ops. A non-finite result becomes a Missing value marked INVALID instead of data. The
 * getters it reports are the union of both operands' getters, collected through ExpressionSupport.
 */
package com.fenvonex.saturn.data.information.expression.builtin;

import com.fenvonex.saturn.data.information.expression.ExpressionValue;
import com.fenvonex.saturn.data.information.expression.InformationEvaluation;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Set;

/**
 * Numeric binary operation over two inner expressions.
 *
 * @param operation numeric operator
 * @param left      left operand
 * @param right     right operand
 */
public record ArithmeticExpression(Operation operation, InformationExpression left,
                                   InformationExpression right) implements InformationExpression {
    /**
     * Decodes from a map with required operation, left and right fields; both operands go through
     * the general expression codec, so each may itself be any expression type.
     */
    public static final MapCodec<ArithmeticExpression> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Operation.CODEC.fieldOf("operation").forGetter(ArithmeticExpression::operation),
            InformationExpression.CODEC.fieldOf("left").forGetter(ArithmeticExpression::left),
            InformationExpression.CODEC.fieldOf("right").forGetter(ArithmeticExpression::right)).apply(i, ArithmeticExpression::new));

    @Override
    public MapCodec<ArithmeticExpression> codec() {
        return CODEC;
    }

    @Override
    public ExpressionValue evaluate(InformationEvaluation context) {
        // Both operands are always evaluated before the operator is chosen, so MIN and MAX still
        // evaluate both sides; how a missing or non-numeric operand becomes a double is left to
        // number().
        double left = context.evaluate(this.left).number();
        double right = context.evaluate(this.right).number();
        double result = switch (this.operation) {
            case ADD -> left + right;
            case SUBTRACT -> left - right;
            case MULTIPLY -> left * right;
            // Double division never throws: 1.0 / 0 gives Infinity and 0.0 / 0 gives NaN, and both
            // are caught by the finiteness check below.
            case DIVIDE -> left / right;
            case MIN -> Math.min(left, right);
            case MAX -> Math.max(left, right);
        };
        // Infinity and NaN, for example 1e308 * 10 overflowing to Infinity, become
        // Missing(INVALID), so a non-finite number is never returned as data.
        return Double.isFinite(result) ? context.data(context.ops().createDouble(result)) : new ExpressionValue.Missing(MissingReason.INVALID);
    }

    @Override
    public Set<EntityValueGetter<?>> getters() {
        return ExpressionSupport.collectGetters(this.left, this.right);
    }

    /**
     * Binary numeric operators.
     */
    public enum Operation {
        ADD,
        SUBTRACT,
        MULTIPLY,
        DIVIDE,
        MIN,
        MAX;

        /**
         * Operation names are read and written through the project's enum codec helper.
         */
        public static final Codec<Operation> CODEC = ExtraEnumCodecs.enumCodec(Operation.class);
    }
}
