/*
 * Evaluates expressions against one player view, holding the JSON ops, a cache of encoded getter
 * values, the current local bindings and a call budget. Expressions call evaluate on
 * sub-expressions and read data through getter or local, which both walk a path into the JSON with
 * select. forRow and withLocal derive new evaluations that keep the same field cache. forRow
 * starts with empty locals and a fresh budget, while withLocal keeps the budget and adds bindings.
 */
package com.fenvonex.saturn.data.information.expression;

import com.google.gson.JsonElement;
import com.fenvonex.saturn.api.playerview.PlayerView;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.getter.EntityValueKey;
import com.fenvonex.saturn.data.information.model.InformationContext;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.DynamicOps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class InformationEvaluation {
    private final PlayerView view;
    private final DynamicOps<JsonElement> ops;
    /**
     * The key combines the getter and the ops, and the map is shared by every derived evaluation,
     * so each key is read and encoded once, with Missing results cached too.
     */
    private final Map<EntityValueKey, ExpressionValue> fields;
    /**
     * This map is immutable; withLocal builds a new map instead of changing this one.
     */
    private final Map<String, ExpressionValue> locals;
    private final Budget budget;

    public InformationEvaluation(PlayerView view, InformationContext context) {
        this(view, context.ops(view), new HashMap<>(), Map.of(), new Budget());
    }

    private InformationEvaluation(PlayerView view, DynamicOps<JsonElement> ops, Map<EntityValueKey, ExpressionValue> fields, Map<String, ExpressionValue> locals, Budget budget) {
        this.view = view;
        this.ops = ops;
        this.fields = fields;
        this.locals = locals;
        this.budget = budget;
    }

    public DynamicOps<JsonElement> ops() {
        return this.ops;
    }

    public InformationEvaluation forRow() {
        return new InformationEvaluation(this.view, this.ops, this.fields, Map.of(), new Budget());
    }

    /**
     * Nesting is capped at 64 and total calls at 100000 per Budget. A call refused for the budget
     * still uses up one step, and only depth is undone; one refused for depth uses no step.
     * Unavailable becomes Missing. Any other exception, or a null result, propagates.
     */
    public ExpressionValue evaluate(InformationExpression expression) {
        // Once remaining drops below zero it only keeps falling, so with a fresh budget the first
        // 100000 calls that pass the depth check run and every later one is refused.
        if (++this.budget.depth > 64 || --this.budget.remaining < 0) {
            --this.budget.depth;
            return new ExpressionValue.Missing(MissingReason.INVALID);
        }
        try {
            return Objects.requireNonNull(expression.evaluate(this));
        } catch (ExpressionValue.Unavailable failure) {
            return new ExpressionValue.Missing(failure.reason);
        } finally {
            --this.budget.depth;
        }
    }

    public ExpressionValue getter(EntityValueGetter<?> getter, List<String> path) {
        // Encoding happens only on the first request for a key, and the path is applied to the
        // cached whole value each time, so different paths share one read.
        ExpressionValue value = this.fields.computeIfAbsent(EntityValueKey.of(getter, this.ops), key -> this.encode(getter));
        return this.select(value, path);
    }

    private <T> ExpressionValue encode(EntityValueGetter<T> getter) {
        ViewValue<T> value = this.view.read(getter);
        // An unknown value must carry its reason, or orElseThrow fails here.
        if (!value.isKnown())
            return new ExpressionValue.Missing(value.missingReason().orElseThrow());
        return getter.valueCodec().encodeStart(this.ops, value.value().orElseThrow())
                .result()
                .<ExpressionValue>map(json -> new ExpressionValue.Data(new Dynamic<>(this.ops, json)))
                .orElseGet(() -> new ExpressionValue.Missing(MissingReason.INVALID));
    }

    public ExpressionValue local(String name, List<String> path) {
        // An unbound name yields NOT_APPLICABLE, which select returns unchanged whatever the path.
        return this.select(this.locals.getOrDefault(name, new ExpressionValue.Missing(MissingReason.NOT_APPLICABLE)), path);
    }

    /**
     * For name "entry" and key "a", expressions can read both entry and entry_key. The result
     * shares this budget, so work in nested scopes counts against the same limit.
     */
    public InformationEvaluation withLocal(String name, JsonElement value, String key) {
        Map<String, ExpressionValue> locals = new HashMap<>(this.locals);
        locals.put(name, this.data(value));
        locals.put(name + "_key", this.data(this.ops.createString(key)));
        return new InformationEvaluation(this.view, this.ops, this.fields, Map.copyOf(locals), this.budget);
    }

    public ExpressionValue data(JsonElement value) {
        // deepCopy keeps the held tree apart from the caller's element, so later changes to either
        // one do not reach the other.
        return new ExpressionValue.Data(new Dynamic<>(this.ops, value.deepCopy()));
    }

    /**
     * Only Data can be navigated: Missing passes through and any other value is INVALID. An empty
     * path returns a copy of the whole value.
     */
    private ExpressionValue select(ExpressionValue source, List<String> path) {
        if (source instanceof ExpressionValue.Missing)
            return source;
        if (!(source instanceof ExpressionValue.Data(Dynamic<JsonElement> data)))
            return new ExpressionValue.Missing(MissingReason.INVALID);
        JsonElement value = data.getValue();
        // Each segment looks up an object member by name or an array element by decimal index;
        // stepping into a string, number or boolean is INVALID, and an absent or null result is
        // NOT_CAPTURED.
        for (String segment : path) {
            if (value.isJsonObject())
                value = value.getAsJsonObject().get(segment);
            else if (value.isJsonArray()) {
                try {
                    // For {"items":[{"id":1}]}, the path items/0/id gives 1, items/3 or items/-1
                    // gives NOT_CAPTURED, and items/x gives INVALID.
                    int index = Integer.parseInt(segment);
                    value = index >= 0 && index < value.getAsJsonArray().size() ? value.getAsJsonArray().get(index) : null;
                } catch (NumberFormatException failure) {
                    return new ExpressionValue.Missing(MissingReason.INVALID);
                }
            } else return new ExpressionValue.Missing(MissingReason.INVALID);
            if (value == null || value.isJsonNull())
                return new ExpressionValue.Missing(MissingReason.NOT_CAPTURED);
        }
        return this.data(value);
    }

    private static final class Budget {
        int remaining = 100000;
        int depth;
    }
}
