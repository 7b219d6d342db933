/*
 * Combines child expressions with AND, OR or NOT. Each operand is evaluated through the context
 * and read as a flag. The boolean result is wrapped back as raw data built with the context's ops,
 * and the getters are the union of those of all operands.
 */
package com.fenvonex.saturn.data.information.expression.builtin;

import com.fenvonex.saturn.data.information.expression.ExpressionValue;
import com.fenvonex.saturn.data.information.expression.InformationEvaluation;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Set;

public record LogicExpression(LogicExpression.Operation operation, List<InformationExpression> values) implements InformationExpression {
    /**
     * Decoding rejects a NOT with any operand count other than one; AND and OR accept any count,
     * including zero.
     */
    public static final MapCodec<LogicExpression> CODEC = RecordCodecBuilder.<LogicExpression>mapCodec(i -> i.group(
            Operation.CODEC.fieldOf("operation").forGetter(LogicExpression::operation),
            InformationExpression.CODEC.listOf().fieldOf("values").forGetter(LogicExpression::values)
    ).apply(i, LogicExpression::new)).validate(value -> value.operation == Operation.NOT && value.values.size() != 1
            ? DataResult.error(() -> "not requires exactly one operand")
            : DataResult.success(value));

    public LogicExpression {
        values = List.copyOf(values);
    }

    @Override
    public MapCodec<LogicExpression> codec() {
        return CODEC;
    }

    @Override
    public ExpressionValue evaluate(InformationEvaluation context) {
        boolean result = switch (this.operation) {
            // allMatch stops at the first false operand, so later operands are not evaluated; with
            // no operands the result is true.
            case AND -> this.values.stream().allMatch(value -> context.evaluate(value).flag());
            // anyMatch stops at the first true operand; an empty list yields false.
            case OR -> this.values.stream().anyMatch(value -> context.evaluate(value).flag());
            // Relies on the codec validation that NOT has exactly one operand.
            case NOT -> !context.evaluate(this.values.getFirst()).flag();
        };
        // The boolean is encoded with the context's ops, so the result is plain data that a parent
        // LogicExpression can read again through flag(), rather than a display value.
        return context.data(context.ops().createBoolean(result));
    }

    @Override
    public Set<EntityValueGetter<?>> getters() {
        return ExpressionSupport.collectGetters(this.values);
    }

    public enum Operation {
        AND, OR, NOT;

        public static final Codec<Operation> CODEC = ExtraEnumCodecs.enumCodec(Operation.class);
    }
}
