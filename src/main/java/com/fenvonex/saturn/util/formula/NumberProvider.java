/*
 * Defines how data describes a number computed against a FormulaContext, and the codec that picks
 * one of three written forms. Decoding tries a bare number, then a formula string, then a typed
 * object. Formula parses its expression once at decode time and copies it on every evaluation, so
 * variable values never carry from one call to the next.
 */
package com.fenvonex.saturn.util.formula;

import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.ValidationResult;

import org.jspecify.annotations.NonNull;

/**
 * A number read from data: a bare number (Constant), a formula string, or a typed object
 * dispatched on NUMBER_PROVIDER_TYPE.
 */
public interface NumberProvider {
    /**
     * The "type" field names a registered provider type, and that type's own MapCodec, returned by
     * codec(), reads the other fields.
     */
    Codec<NumberProvider> TYPED_CODEC = SaturnRegistries.NUMBER_PROVIDER_TYPE.byNameCodec().dispatch("type", NumberProvider::codec, Function.identity());
    /**
     * Decode order matters: 5 becomes Constant(5), "caster_x * 2" becomes a Formula, and {"type":
     * ...} becomes a typed provider; encoding picks the matching branch back.
     */
    Codec<NumberProvider> CODEC = Codec.either(Codec.DOUBLE, Codec.either(Formula.STRING_CODEC, TYPED_CODEC)).xmap(
            either -> either.<NumberProvider>map(Constant::new, inner -> inner.map(Function.identity(), Function.identity())),
            provider -> switch (provider) {
                // Even a Constant decoded from its typed form is written back as a bare number.
                case Constant constant -> Either.left(constant.value());
                case Formula formula -> Either.right(Either.left(formula));
                default -> Either.right(Either.right(provider));
            });

    /**
     * May be NaN or infinite; callers check what they need.
     */
    double evaluate(@NonNull FormulaContext context);

    @NonNull MapCodec<? extends NumberProvider> codec();

    /**
     * An exp4j expression over the registered functions and the variables a FormulaContext
     * resolves. It is parsed once when decoded, so a syntax error or unknown function fails there.
     */
    record Formula(String formula, Expression expression) implements NumberProvider {
        /**
         * Encoding casts to Formula, so this codec only writes Formula values.
         */
        public static final Codec<NumberProvider> STRING_CODEC = Codec.STRING.comapFlatMap(Formula::parse, provider -> ((Formula) provider).formula());
        /**
         * The typed form, {"type": ..., "formula": "..."}.
         */
        public static final MapCodec<NumberProvider> CODEC = STRING_CODEC.fieldOf("formula");
        /**
         * Whole names not followed by "(" are declared as variables. "1e5" also declares "e5",
         * which exp4j never reads because it parses the number first.
         */
        private static final Pattern NAME = Pattern.compile("(?<![A-Za-z_])[A-Za-z_]\\w*+(?!\\s*\\()");
        /**
         * These two are left undeclared so exp4j uses its own built-in values for them.
         */
        private static final Set<String> CONSTANTS = Set.of("pi", "e");

        public static DataResult<NumberProvider> parse(String formula) {
            try {
                // Registered functions are added first; a name followed by "(" is treated as a
                // call, not declared as a variable.
                ExpressionBuilder builder = new ExpressionBuilder(formula).functions(SaturnRegistries.FORMULA_FUNCTION.stream().toList());
                Matcher matcher = NAME.matcher(formula);
                while (matcher.find()) if (!CONSTANTS.contains(matcher.group())) builder.variable(matcher.group());
                Expression expression = builder.build();
                // validate(false) checks the syntax alone; variables get values at evaluation.
                ValidationResult result = expression.validate(false);
                if (!result.isValid()) return DataResult.error(() -> "Invalid formula '" + formula + "': " + result.getErrors());
                return DataResult.success(new Formula(formula, expression));
            } catch (RuntimeException e) {
                // Builder and parser failures all become error results, so decoding never throws
                // here.
                return DataResult.error(() -> "Invalid formula '" + formula + "': " + e.getMessage());
            }
        }

        /**
         * A failed evaluation (for example a division by zero) gives NaN.
         */
        @Override
        public double evaluate(@NonNull FormulaContext context) {
            // Expression keeps its variable values, so each evaluation works on its own copy.
            Expression expression = new Expression(this.expression);
            // Each declared name is looked up once per evaluation, so "random" used twice in one
            // formula gives the same value both times.
            for (String name : expression.getVariableNames())
                if (!CONSTANTS.contains(name)) expression.setVariable(name, context.value(name));
            try {
                return expression.evaluate();
            } catch (RuntimeException e) {
                FormulaVariables.LOGGER.log("Formula '{}' failed: {}", this.formula, e.getMessage());
                return Double.NaN;
            }
        }

        @Override
        public @NonNull MapCodec<NumberProvider> codec() {
            return CODEC;
        }
    }
}
