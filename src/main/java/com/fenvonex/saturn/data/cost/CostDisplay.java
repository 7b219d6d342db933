/*
 * Holds the item previews and text lines shown for one cost, using immutable copies of both lists.
 * Amounts are formatted as strings, for example 2.50 becomes "2.5".
 */
package com.fenvonex.saturn.data.cost;

import java.math.BigDecimal;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStackTemplate;

/** Resolved consumer-facing presentation for one cost. */
public record CostDisplay(List<ItemPreview> items, List<Component> descriptions) {
    public CostDisplay {
        // List.copyOf rejects null elements and makes later changes to the caller's lists
        // invisible.
        items = List.copyOf(items);
        descriptions = List.copyOf(descriptions);
    }

    public static CostDisplay item(ItemStackTemplate item, double amount) {
        return new CostDisplay(List.of(new ItemPreview(item, number(amount))), List.of());
    }

    public static CostDisplay text(Component description) {
        return new CostDisplay(List.of(), List.of(description));
    }

    public static String number(double value) {
        // For example, 1000.0 becomes "1000" rather than "1E+3". NaN and infinities use
        // Double.toString.
        return Double.isFinite(value)
                ? BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()
                : Double.toString(value);
    }

    public record ItemPreview(ItemStackTemplate item, String amount) {
    }
}
