/*
 * Evaluates to a value bound in the current evaluation scope, passing a binding name and a key
 * path to the context's local lookup. It reads no entity data, so it reports no getters.
 */
package com.fenvonex.saturn.data.information.expression.builtin;

import com.fenvonex.saturn.data.information.expression.ExpressionValue;
import com.fenvonex.saturn.data.information.expression.InformationEvaluation;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Set;

public record LocalExpression(String name, List<String> path) implements InformationExpression {
    /**
     * Both fields are optional: name defaults to "item", the same default binding name
     * TableExpression uses for its "as" field, and path defaults to an empty list.
     */
    public static final MapCodec<LocalExpression> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.optionalFieldOf("name", "item").forGetter(LocalExpression::name),
            Codec.STRING.listOf().optionalFieldOf("path", List.of()).forGetter(LocalExpression::path)
    ).apply(i, LocalExpression::new));

    public LocalExpression {
        // List.copyOf stores an unmodifiable copy, so later changes to the caller's list cannot
        // alter the expression.
        path = List.copyOf(path);
    }

    @Override
    public MapCodec<LocalExpression> codec() {
        return CODEC;
    }

    @Override
    public ExpressionValue evaluate(InformationEvaluation context) {
        return context.local(this.name, this.path);
    }

    @Override
    public Set<EntityValueGetter<?>> getters() {
        // Empty because a local lookup reads values bound in scope, not entity data.
        return Set.of();
    }
}
