/*
 * Helpers shared by the builtin expressions. One gathers the getters an expression tree reads. The
 * other flattens a JSON object or array result into ordered key and value entries for iteration.
 * Failures in entries are signalled by throwing ExpressionValue.Unavailable with a MissingReason
 * rather than by returning a value.
 */
package com.fenvonex.saturn.data.information.expression.builtin;

import com.google.gson.JsonElement;
import com.fenvonex.saturn.data.information.expression.ExpressionValue;
import com.fenvonex.saturn.data.information.expression.InformationExpression;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.mojang.serialization.Dynamic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ExpressionSupport {
    private ExpressionSupport() {
    }

    /**
     * Varargs form for expressions with a fixed set of operands; delegates to the collection form.
     */
    static Set<EntityValueGetter<?>> collectGetters(InformationExpression... values) {
        return collectGetters(Arrays.asList(values));
    }

    static Set<EntityValueGetter<?>> collectGetters(Collection<? extends InformationExpression> values) {
        // The HashSet merges getters shared by several operands, using their equals, before the
        // result is copied into an unmodifiable set.
        Set<EntityValueGetter<?>> getters = new HashSet<>();
        values.forEach(value -> getters.addAll(value.getters()));
        return Set.copyOf(getters);
    }

    static List<Map.Entry<String, JsonElement>> entries(ExpressionValue value) {
        // A Missing input is rethrown with its own reason; any other value that is not Data, such
        // as a Display, is rejected as INVALID.
        if (value instanceof ExpressionValue.Missing(MissingReason reason)) throw new ExpressionValue.Unavailable(reason);
        if (!(value instanceof ExpressionValue.Data(Dynamic<JsonElement> data))) throw new ExpressionValue.Unavailable(MissingReason.INVALID);
        JsonElement json = data.getValue();
        if (json.isJsonObject()) {
            // Objects with more than 10,000 entries are rejected as INVALID instead of being
            // iterated.
            if (json.getAsJsonObject().size() > 10_000) throw new ExpressionValue.Unavailable(MissingReason.INVALID);
            // Object entries are sorted by key so their order does not depend on the object's own
            // order; keys compare as strings, so "10" sorts before "9".
            return json.getAsJsonObject().entrySet().stream()
                    .sorted(Map.Entry.comparingByKey())
                    .toList();
        }
        // Primitives and JSON null are rejected; only objects and arrays can be iterated.
        if (!json.isJsonArray()) throw new ExpressionValue.Unavailable(MissingReason.INVALID);
        if (json.getAsJsonArray().size() > 10_000) throw new ExpressionValue.Unavailable(MissingReason.INVALID);
        List<Map.Entry<String, JsonElement>> result = new ArrayList<>();
        // Array elements get their index as a string key, for example ["a","b"] becomes ("0","a")
        // then ("1","b"), keeping array order.
        for (int index = 0; index < json.getAsJsonArray().size(); index++)
            result.add(Map.entry(Integer.toString(index), json.getAsJsonArray().get(index)));
        return result;
    }
}
