/*
 * Displays a child value as text. Depending on the component flag, the value is either decoded as
 * a serialized chat component or converted to plain text.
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

import java.util.Set;

import net.minecraft.network.chat.ComponentSerialization;

public record TextExpression(InformationExpression value, boolean component) implements InformationExpression {
    /**
     * component defaults to false, so values are shown as plain text unless the definition asks
     * for component decoding.
     */
    public static final MapCodec<TextExpression> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            InformationExpression.CODEC.fieldOf("value").forGetter(TextExpression::value),
            Codec.BOOL.optionalFieldOf("component", false).forGetter(TextExpression::component)
    ).apply(i, TextExpression::new));

    @Override
    public MapCodec<TextExpression> codec() {
        return CODEC;
    }

    @Override
    public ExpressionValue evaluate(InformationEvaluation context) {
        ExpressionValue value = context.evaluate(this.value);
        // With component true the value must decode as a chat component, such as a JSON object
        // with a translate key; otherwise ExpressionValue.text() produces the text.
        return new ExpressionValue.Display(new InformationValue.Text(this.component
                ? value.decode(ComponentSerialization.CODEC) : value.text()));
    }

    @Override
    public Set<EntityValueGetter<?>> getters() {
        return ExpressionSupport.collectGetters(this.value);
    }
}
