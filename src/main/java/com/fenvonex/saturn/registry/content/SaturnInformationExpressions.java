/*
 * Registers the built-in information expression codecs under the saturn namespace, so each string
 * becomes an id such as saturn:arithmetic. Each supplier puts off reading a class's CODEC, and
 * with it initializing that class, until the registry fires.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.expression.builtin.ArithmeticExpression;
import com.fenvonex.saturn.data.information.expression.builtin.BooleanExpression;
import com.fenvonex.saturn.data.information.expression.builtin.CoalesceExpression;
import com.fenvonex.saturn.data.information.expression.builtin.CompareExpression;
import com.fenvonex.saturn.data.information.expression.builtin.ConditionalExpression;
import com.fenvonex.saturn.data.information.expression.builtin.ConstantExpression;
import com.fenvonex.saturn.data.information.expression.builtin.FormatExpression;
import com.fenvonex.saturn.data.information.expression.builtin.GetterExpression;
import com.fenvonex.saturn.data.information.expression.builtin.IsKnownExpression;
import com.fenvonex.saturn.data.information.expression.builtin.ItemsExpression;
import com.fenvonex.saturn.data.information.expression.builtin.ListExpression;
import com.fenvonex.saturn.data.information.expression.builtin.LocalExpression;
import com.fenvonex.saturn.data.information.expression.builtin.LogicExpression;
import com.fenvonex.saturn.data.information.expression.builtin.MeterExpression;
import com.fenvonex.saturn.data.information.expression.builtin.NumberExpression;
import com.fenvonex.saturn.data.information.expression.builtin.RegistryNameExpression;
import com.fenvonex.saturn.data.information.expression.builtin.TableExpression;
import com.fenvonex.saturn.data.information.expression.builtin.TextExpression;
import com.fenvonex.saturn.data.information.expression.builtin.TranslateExpression;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds REGISTRY only; its static block runs once, when the class is first initialized, and queues
 * all nineteen entries.
 */
public final class SaturnInformationExpressions {
    /**
     * Typed on SaturnRegistries.INFORMATION_EXPRESSION_TYPE, so each entry must be a MapCodec of
     * some InformationExpression subtype.
     */
    public static final DeferredRegister<MapCodec<? extends InformationExpression>> REGISTRY = DeferredRegister.create(SaturnRegistries.INFORMATION_EXPRESSION_TYPE, "saturn");

    static {
        // A DeferredRegister rejects the same id registered twice, so each string in this block
        // must be unique.
        REGISTRY.register("constant", () -> ConstantExpression.CODEC);
        REGISTRY.register("getter", () -> GetterExpression.CODEC);
        REGISTRY.register("local", () -> LocalExpression.CODEC);
        REGISTRY.register("arithmetic", () -> ArithmeticExpression.CODEC);
        REGISTRY.register("compare", () -> CompareExpression.CODEC);
        REGISTRY.register("logic", () -> LogicExpression.CODEC);
        // The id is if while the class is ConditionalExpression; data refers to the id, not the
        // class.
        REGISTRY.register("if", () -> ConditionalExpression.CODEC);
        REGISTRY.register("coalesce", () -> CoalesceExpression.CODEC);
        // The id is is_known, in snake case like registry_name, for IsKnownExpression; identifier
        // paths must be lower case, so class names cannot be used as they are.
        REGISTRY.register("is_known", () -> IsKnownExpression.CODEC);
        REGISTRY.register("boolean", () -> BooleanExpression.CODEC);
        REGISTRY.register("number", () -> NumberExpression.CODEC);
        REGISTRY.register("text", () -> TextExpression.CODEC);
        REGISTRY.register("translate", () -> TranslateExpression.CODEC);
        REGISTRY.register("format", () -> FormatExpression.CODEC);
        REGISTRY.register("registry_name", () -> RegistryNameExpression.CODEC);
        REGISTRY.register("meter", () -> MeterExpression.CODEC);
        REGISTRY.register("items", () -> ItemsExpression.CODEC);
        REGISTRY.register("list", () -> ListExpression.CODEC);
        REGISTRY.register("table", () -> TableExpression.CODEC);
    }

    /**
     * The constructor is private, so the class is never instantiated.
     */
    private SaturnInformationExpressions() {
    }
}
