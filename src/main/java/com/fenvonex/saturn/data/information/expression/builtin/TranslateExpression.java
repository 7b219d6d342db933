/*
 * Builds a translated text display. The key expression and an optional fallback expression are
 * decoded as strings, and the argument expressions are evaluated in order into format arguments.
 * Whole-number doubles are turned into longs first. The result is a translatable component with a
 * fallback, and getters come from the key, each argument and the fallback.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.chat.Component;

public record TranslateExpression(
        InformationExpression key,
        List<InformationExpression> arguments,
        Optional<InformationExpression> fallback
) implements InformationExpression {
    /**
     * arguments defaults to an empty list and fallback to empty, so only key is required.
     */
    public static final MapCodec<TranslateExpression> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            InformationExpression.CODEC.fieldOf("key").forGetter(TranslateExpression::key),
            InformationExpression.CODEC.listOf().optionalFieldOf("arguments", List.of()).forGetter(TranslateExpression::arguments),
            InformationExpression.CODEC.optionalFieldOf("fallback").forGetter(TranslateExpression::fallback)
    ).apply(i, TranslateExpression::new));

    public TranslateExpression {
        arguments = List.copyOf(arguments);
    }

    @Override
    public MapCodec<TranslateExpression> codec() {
        return CODEC;
    }

    @Override
    public ExpressionValue evaluate(InformationEvaluation context) {
        String key = context.evaluate(this.key).decode(Codec.STRING);
        // Arguments keep their list order, which is the order the translation's placeholders
        // consume them.
        Object[] arguments = this.arguments.stream().map(value -> {
            // A double is converted only when it equals its rounded value and its magnitude is
            // below 1.0E15: 3.0 becomes 3L, while 2.5 and 1.0E16 stay doubles.
            Object argument = context.evaluate(value).argument();
            // Whole doubles are passed as longs so they format without a decimal part
            return argument instanceof Double number
                    && number == Math.rint(number)
                    && Math.abs(number) < 1.0E15
                    ? number.longValue()
                    : argument;
        }).toArray();
        // Without a fallback expression, null is passed, so the component carries no fallback
        // text.
        String fallback = this.fallback.map(value -> context.evaluate(value).decode(Codec.STRING)).orElse(null);
        return new ExpressionValue.Display(new InformationValue.Text(Component.translatableWithFallback(
                key, fallback, arguments
        )));
    }

    @Override
    public Set<EntityValueGetter<?>> getters() {
        // Copied into a new list so the key and fallback can be appended without touching the
        // unmodifiable arguments list.
        List<InformationExpression> all = new ArrayList<>(this.arguments);
        all.add(this.key);
        this.fallback.ifPresent(all::add);
        return ExpressionSupport.collectGetters(all);
    }
}
