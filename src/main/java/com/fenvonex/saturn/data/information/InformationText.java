/*
 * Turns collected information entries and values into display text lines. lines(entry) renders the
 * entry's value and puts the row label on the first line through the info.saturn.row key.
 * lines(value) switches over the InformationValue variants and recurses into nested values and
 * table cells. Empty item maps, value lists and tables render as one info.saturn.empty line, and
 * numbers go through number() for fixed formatting.
 */
package com.fenvonex.saturn.data.information;

import com.fenvonex.saturn.data.information.model.InformationEntry;
import com.fenvonex.saturn.data.information.model.InformationValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class InformationText {
    private InformationText() {
    }

    public static List<Component> lines(InformationEntry row) {
        List<Component> values = InformationText.lines(row.value());
        List<Component> result = new ArrayList<>();
        // Only the first value line carries the label. For a value that renders as three lines,
        // the output is the labelled first line followed by the other two unchanged.
        for (int i = 0; i < values.size(); i++)
            result.add(i == 0 ? Component.translatable("info.saturn.row", row.label(), values.get(i)) : values.get(i));
        return List.copyOf(result);
    }

    public static List<Component> lines(InformationValue value) {
        return switch (value) {
            case InformationValue.Text text -> List.of(text.text());
            case InformationValue.Number number -> List.of(Component.literal(InformationText.number(number.value())));
            case InformationValue.Flag flag -> List.of(Component.translatable(flag.value() ? "gui.yes" : "gui.no"));
            case InformationValue.Meter meter -> List.of(Component.translatable("info.saturn.meter",
                InformationText.number(meter.value()), InformationText.number(meter.maximum())));
            case InformationValue.Missing missing -> List.of(missing.reason().text());
            case InformationValue.Items items -> items.items().isEmpty() ? InformationText.empty() :
                // Items are sorted by map key, so output order does not depend on the map's
                // iteration order. Each line shows the key, the item name and the count.
                items.items().entrySet().stream().sorted(Map.Entry.comparingByKey()).<Component>map(entry ->
                    Component.translatable("info.saturn.item_entry", entry.getKey(), entry.getValue().name(), entry.getValue().count())).toList();
            case InformationValue.Values values -> values.values().isEmpty() ? InformationText.empty() :
                // Nested values are flattened in list order, each child contributing all of its
                // own lines.
                values.values().stream().flatMap(child -> InformationText.lines(child).stream()).toList();
            case InformationValue.Table table -> {
                if (table.rows().isEmpty()) yield InformationText.empty();
                List<Component> result = new ArrayList<>();
                // Each table row becomes one line of label/value pairs joined by separators.
                // Column labels are looked up by cell index, so a row must not have more cells
                // than the table has columns.
                for (List<InformationValue> cells : table.rows()) {
                    MutableComponent line = Component.empty();
                    for (int column = 0; column < cells.size(); column++) {
                        if (column > 0) line.append(Component.translatable("info.saturn.separator"));
                        line.append(Component.translatable("info.saturn.row", table.columns().get(column).label(), InformationText.joined(InformationText.lines(cells.get(column)))));
                    }
                    result.add(line);
                }
                yield List.copyOf(result);
            }
        };
    }

    /**
     * A separator goes before every line except the first. The first append is detected by the
     * result still having no siblings.
     */
    private static Component joined(List<Component> lines) {
        MutableComponent result = Component.empty();
        for (Component line : lines) {
            if (!result.getSiblings().isEmpty()) result.append(Component.translatable("info.saturn.separator"));
            result.append(line);
        }
        return result;
    }

    private static List<Component> empty() {
        return List.of(Component.translatable("info.saturn.empty"));
    }

    /**
     * Whole values under 1e18 print with no decimals, so 3.0 becomes "3". Others get two decimals,
     * so 2.5 becomes "2.50". NaN and infinities fail the test and take the "%.2f" path.
     * Locale.ROOT keeps the decimal point a dot.
     */
    private static String number(double value) {
        return value == Math.rint(value) && Math.abs(value) < 1_000_000_000_000_000D ?
            String.format(Locale.ROOT, "%.0f", value) : String.format(Locale.ROOT, "%.2f", value);
    }
}
