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

/**
 * Reads data from an existing getter, optionally navigating into the returned value.
 *
 * @param getter getter whose value is read
 * @param path sequence of string path segments
 */
public record GetterExpression(EntityValueGetter<?> getter, List<String> path) implements InformationExpression {
    public static final MapCodec<GetterExpression> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EntityValueGetter.CODEC.fieldOf("getter").forGetter(GetterExpression::getter),
            Codec.STRING.listOf().optionalFieldOf("path", List.of()).forGetter(GetterExpression::path)).apply(i, GetterExpression::new));

    /**
     * Creates an expression with defensive list copy.
     *
     * @param getter getter whose value is read
     * @param path sequence of string path segments
     */
    public GetterExpression {
        // The path is copied so it cannot change after construction.
        path = List.copyOf(path);
    }

    @Override
    public MapCodec<GetterExpression> codec() {
        return CODEC;
    }

    @Override
    public ExpressionValue evaluate(InformationEvaluation context) {
        // Navigation along the path and missing-value handling are left to the evaluation context.
        return context.getter(this.getter, this.path);
    }

    @Override
    public Set<EntityValueGetter<?>> getters() {
        // The expression declares its own getter so enclosing expressions include it in their
        // collected sets.
        return Set.of(this.getter);
    }
}
