package com.fenvonex.saturn.data.information.expression.builtin;

import com.fenvonex.saturn.data.information.expression.ExpressionValue;
import com.fenvonex.saturn.data.information.expression.InformationEvaluation;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.network.chat.Component;

/**
 * Formats values with Java's formatter.
 *
 * <p>Components are passed as their plain string, and invalid format strings produce missing data
 * instead of propagating {@link IllegalFormatException}.
 *
 * @param format Java format pattern
 * @param arguments argument expressions
 */
public record FormatExpression(String format, List<InformationExpression> arguments) implements InformationExpression {
    public static final MapCodec<FormatExpression> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.fieldOf("format").forGetter(FormatExpression::format),
            InformationExpression.CODEC.listOf().fieldOf("arguments").forGetter(FormatExpression::arguments)).apply(i, FormatExpression::new));

    /**
     * Creates an expression with defensive list copy.
     *
     * @param format Java format pattern
     * @param arguments argument expressions
     */
    public FormatExpression {
        // The argument list is copied so later changes to the caller's list cannot alter the
        // expression.
        arguments = List.copyOf(arguments);
    }

    @Override
    public MapCodec<FormatExpression> codec() {
        return CODEC;
    }

    @Override
    public ExpressionValue evaluate(InformationEvaluation context) {
        Object[] values = this.arguments.stream()
                .map(expression -> {
                    // Arguments are evaluated in list order. argument() decides the Java object
                    // handed to the formatter.
                    Object argument = context.evaluate(expression).argument();
                    // Components are passed as plain text so %s prints their string rather than
                    // the Component object.
                    return argument instanceof Component text ? text.getString() : argument;
                }).toArray();
        try {
            // Locale.ROOT keeps output independent of the default locale. For example, "%.1f" with
            // 1.5 always gives "1.5", never "1,5".
            return context.data(context.ops().createString(String.format(Locale.ROOT, this.format, values)));
        } catch (IllegalFormatException exception) {
            return new ExpressionValue.Missing(MissingReason.INVALID);
        }
    }

    @Override
    public Set<EntityValueGetter<?>> getters() {
        return ExpressionSupport.collectGetters(this.arguments);
    }
}
