/*
 * Compares two expression results and returns the answer as boolean data built with the context's
 * ops. If either side is a bare Missing, that value is returned unchanged. EQ and NE compare the
 * two results' argument() objects with Objects.equals. LT, LE, GT and GE compare their number()
 * readings as doubles. Getters are the union of both operands'.
 */
package com.fenvonex.saturn.data.information.expression.builtin;

import com.fenvonex.saturn.data.information.expression.ExpressionValue;
import com.fenvonex.saturn.data.information.expression.InformationEvaluation;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;
import java.util.Set;

/**
 * Compares two values using equality or numeric relation semantics.
 *
 * @param operation comparison operator
 * @param left      left operand
 * @param right     right operand
 */
public record CompareExpression(Operation operation, InformationExpression left,
                                InformationExpression right) implements InformationExpression {
    public static final MapCodec<CompareExpression> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Operation.CODEC.fieldOf("operation").forGetter(CompareExpression::operation),
            InformationExpression.CODEC.fieldOf("left").forGetter(CompareExpression::left),
            InformationExpression.CODEC.fieldOf("right").forGetter(CompareExpression::right)).apply(i, CompareExpression::new));

    @Override
    public MapCodec<CompareExpression> codec() {
        return CODEC;
    }

    @Override
    public ExpressionValue evaluate(InformationEvaluation context) {
        ExpressionValue left = context.evaluate(this.left);
        ExpressionValue right = context.evaluate(this.right);
        // Left is checked first, so when both sides are missing the left value wins; a Display
        // wrapping InformationValue.Missing is not caught here, only a bare Missing.
        if (left instanceof ExpressionValue.Missing l) return l;
        if (right instanceof ExpressionValue.Missing r) return r;
        boolean result;
        if (this.operation == Operation.EQ || this.operation == Operation.NE) {
            // Objects.equals treats two nulls as equal and is type-sensitive, for example
            // Objects.equals(1, 1.0) is false, so equality depends on the types argument()
            // returns.
            result = Objects.equals(left.argument(), right.argument());
            if (this.operation == Operation.NE) result = !result;
        } else {
            // Any relation involving NaN is false in Java, so a NaN operand makes LT, LE, GT and
            // GE all false.
            double a = left.number(), b = right.number();
            result = switch (this.operation) {
                case LT -> a < b;
                case LE -> a <= b;
                case GT -> a > b;
                case GE -> a >= b;
                // Unreachable because EQ and NE take the branch above; the default is needed since
                // the switch does not list those constants.
                default -> throw new IllegalStateException("Equality handled above");
            };
        }
        // The answer is plain boolean data, unlike BooleanExpression, which produces a Display
        // flag.
        return context.data(context.ops().createBoolean(result));
    }

    @Override
    public Set<EntityValueGetter<?>> getters() {
        return ExpressionSupport.collectGetters(this.left, this.right);
    }

    /**
     * Comparison operators.
     */
    public enum Operation {
        EQ,
        NE,
        LT,
        LE,
        GT,
        GE;

        public static final Codec<Operation> CODEC = ExtraEnumCodecs.enumCodec(Operation.class);
    }
}
