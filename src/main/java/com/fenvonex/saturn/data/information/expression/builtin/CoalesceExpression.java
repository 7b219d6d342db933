/*
 * Returns the first candidate expression whose result is known, evaluating candidates in list
 * order. It stops at the first result that is neither a bare Missing nor a Display wrapping
 * InformationValue.Missing. When no candidate is known, the first candidate's result is returned
 * so its missing reason survives. An empty list yields Missing(NOT_CAPTURED).
 */
package com.fenvonex.saturn.data.information.expression.builtin;

import com.fenvonex.saturn.data.information.expression.ExpressionValue;
import com.fenvonex.saturn.data.information.expression.InformationEvaluation;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.InformationValue;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Set;

/**
 * Selects the first value that is not missing.
 *
 * @param values candidate expressions
 */
public record CoalesceExpression(List<InformationExpression> values) implements InformationExpression {
    public static final MapCodec<CoalesceExpression> CODEC = InformationExpression.CODEC.listOf().fieldOf("values")
            .xmap(CoalesceExpression::new, CoalesceExpression::values);

    /**
     * Creates an expression with defensive list copy.
     *
     * @param values candidate expressions
     */
    public CoalesceExpression {
        // Copying makes the stored list unmodifiable and independent of the decoded or
        // caller-supplied list; List.copyOf throws on a null list or null elements.
        values = List.copyOf(values);
    }

    @Override
    public MapCodec<CoalesceExpression> codec() {
        return CODEC;
    }

    @Override
    public ExpressionValue evaluate(InformationEvaluation context) {
        // Only returned as-is for an empty list, because the loop then never runs and never
        // replaces it.
        ExpressionValue first = new ExpressionValue.Missing(MissingReason.NOT_CAPTURED);
        for (int i = 0; i < this.values.size(); i++) {
            ExpressionValue value = context.evaluate(this.values.get(i));
            // Keeps the first candidate's result, so for [a, b] with both missing, a's missing
            // value is returned rather than b's.
            if (i == 0) first = value;
            // Returns at once, so later candidates are not evaluated after a known one; these are
            // the same two tests IsKnownExpression applies.
            if (!(value instanceof ExpressionValue.Missing)
                    && !(value instanceof ExpressionValue.Display(InformationValue info) && info instanceof InformationValue.Missing))
                return value;
        }
        return first;
    }

    @Override
    public Set<EntityValueGetter<?>> getters() {
        return ExpressionSupport.collectGetters(this.values);
    }
}
