/*
 * Turns an inner expression's result into item information for display. The result is decoded with
 * a codec for a map from string keys to PlayerViewItem. The decoded outcome is then wrapped in
 * InformationValue.Items inside a Display.
 */
package com.fenvonex.saturn.data.information.expression.builtin;

import com.fenvonex.saturn.data.information.expression.ExpressionValue;
import com.fenvonex.saturn.data.information.expression.InformationEvaluation;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.InformationValue;
import com.fenvonex.saturn.data.information.model.PlayerViewItem;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.Set;

/**
 * Interprets an expression result as item information.
 *
 * <p>The value must decode as a string-indexed map of {@link PlayerViewItem}.
 *
 * @param value expression producing item data
 */
public record ItemsExpression(InformationExpression value) implements InformationExpression {
    /**
     * Encoded as one value field holding the nested expression, the same shape as
     * BooleanExpression and IsKnownExpression.
     */
    public static final MapCodec<ItemsExpression> CODEC = InformationExpression.CODEC.fieldOf("value")
            .xmap(ItemsExpression::new, ItemsExpression::value);

    @Override
    public MapCodec<ItemsExpression> codec() {
        return CODEC;
    }

    @Override
    public ExpressionValue evaluate(InformationEvaluation context) {
        // The map codec is built on each evaluation, and no Missing check happens here, so a
        // missing or undecodable inner value is handled only by decode() and Items.
        return new ExpressionValue.Display(new InformationValue.Items(context.evaluate(this.value)
                .decode(Codec.unboundedMap(Codec.STRING, PlayerViewItem.CODEC))));
    }

    @Override
    public Set<EntityValueGetter<?>> getters() {
        return ExpressionSupport.collectGetters(this.value);
    }
}
