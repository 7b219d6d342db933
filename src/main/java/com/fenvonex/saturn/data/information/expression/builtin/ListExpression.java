/*
 * Maps an element expression over the entries of a JSON object or array. The source is evaluated
 * and flattened by ExpressionSupport.entries, with objects sorted by key and arrays kept in index
 * order. For each entry, withLocal binds the entry value under the name in as, together with the
 * entry key. The element expression is then evaluated on that context and reduced to information.
 * The results are returned as a Values display.
 */
package com.fenvonex.saturn.data.information.expression.builtin;

import com.fenvonex.saturn.data.information.expression.ExpressionValue;
import com.fenvonex.saturn.data.information.expression.InformationEvaluation;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.InformationValue;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Set;

/**
 * Evaluates an element expression for each entry of a source JSON object or array.
 *
 * @param source JSON object or array source
 * @param as local variable name for the entry value
 * @param element expression evaluated for each entry
 */
public record ListExpression(InformationExpression source, String as,
                             InformationExpression element) implements InformationExpression {
    public static final MapCodec<ListExpression> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            InformationExpression.CODEC.fieldOf("source").forGetter(ListExpression::source),
            Codec.STRING.optionalFieldOf("as", "item").forGetter(ListExpression::as),
            InformationExpression.CODEC.fieldOf("element").forGetter(ListExpression::element)).apply(i, ListExpression::new));

    @Override
    public MapCodec<ListExpression> codec() {
        return CODEC;
    }

    @Override
    public ExpressionValue evaluate(InformationEvaluation context) {
        // entries throws ExpressionValue.Unavailable for a missing, non-Data, scalar or over-large
        // source; nothing here catches it, so it reaches the caller of evaluate.
        List<InformationValue> values = ExpressionSupport.entries(context.evaluate(this.source)).stream()
                .map(entry -> context.withLocal(this.as, entry.getValue(), entry.getKey())
                        .evaluate(this.element).information())
                .toList();
        // An empty object or array yields an empty Values list, not a missing value.
        return new ExpressionValue.Display(new InformationValue.Values(values));
    }

    @Override
    public Set<EntityValueGetter<?>> getters() {
        // Getters used inside element are reported even though element runs zero times for an
        // empty source.
        return ExpressionSupport.collectGetters(this.source, this.element);
    }
}
