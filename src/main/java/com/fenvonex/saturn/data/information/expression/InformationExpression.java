/*
 * Defines the expression contract: each expression names the map codec it is stored with,
 * evaluates itself against an InformationEvaluation, and reports the getters it reads. CODEC
 * accepts either a type-dispatched object or any non-object value as a constant. sourceFields maps
 * the reported getters to their source identifiers.
 */
package com.fenvonex.saturn.data.information.expression;

import com.fenvonex.saturn.data.information.expression.builtin.ConstantExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.getter.EntityValueGetters;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

public interface InformationExpression {
    /**
     * PASSTHROUGH keeps the input as a Dynamic, so a value in any format is accepted as it stands.
     */
    Codec<ConstantExpression> CONSTANT_CODEC = Codec.PASSTHROUGH.xmap(ConstantExpression::new, ConstantExpression::value);
    /**
     * This codec reads the "type" field, looks it up in the expression type registry, and decodes
     * the rest with the map codec of that type.
     */
    Codec<InformationExpression> TYPED_CODEC = SaturnRegistries.INFORMATION_EXPRESSION_TYPE.byNameCodec()
            .dispatch("type", InformationExpression::codec, Function.identity());
    /**
     * A JSON object is always the typed form, so an unknown type fails; any other value is a
     * constant. Encoding always uses the typed form.
     */
    Codec<InformationExpression> CODEC = Codec.either(TYPED_CODEC, CONSTANT_CODEC.validate(constant -> constant.value().convert(JsonOps.INSTANCE).getValue().isJsonObject()
                    ? DataResult.error(() -> "Not a known typed expression: " + constant.value().getValue()) : DataResult.success(constant)))
            .xmap(e -> e.map(Function.identity(), Function.identity()), Either::left);

    MapCodec<? extends InformationExpression> codec();

    ExpressionValue evaluate(InformationEvaluation evaluation);

    Set<EntityValueGetter<?>> getters();

    /**
     * The sources of every getter are joined into one immutable set, so a source shared by several
     * getters appears once.
     */
    default Set<Identifier> sourceFields() {
        Set<Identifier> result = new HashSet<>();
        this.getters().forEach(getter -> result.addAll(EntityValueGetters.sources(getter)));
        return Set.copyOf(result);
    }
}
