package com.fenvonex.saturn.screen.wheel.content;

import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.data.cost.CostPayment;
import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.util.DefinitionText;
import com.fenvonex.saturn.util.TooltipText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * The tooltip formatting shared by the wheel screens.
 */
final class WheelTooltips {
    private WheelTooltips() {
    }

    /** Whole numbers without decimals, others to one decimal place, non-finite values as zero. */
    static Component number(double value) {
        if (!Double.isFinite(value)) return Component.literal("0");
        // The bound keeps the long cast exact; larger whole values fall through to the one-decimal
        // form. For example, 3.0 gives "3" and 1.04 gives "1.0".
        if (value == Math.rint(value) && Math.abs(value) < 1.0E15)
            return Component.literal(Long.toString((long) value));
        return Component.literal(String.format(Locale.ROOT, "%.1f", value));
    }

    /**
     * A joined cost line from the resource amounts the payment holds, with a
     * generic part added when the costs go beyond those resources.
     */
    static Component costs(List<Cost> costs, Player player) {
        CostContext context = CostContext.of(player, "ABILITY");
        CostPayment payment = CostPayment.of(context);
        // A present price adds the generic part, as does a payment that goes beyond its resources.
        boolean other = payment.price(costs).isPresent();
        List<Component> parts = new ArrayList<>(costs.size());
        // One part is added per resource amount the payment holds, in the order the payment
        // returns them.
        payment.resourceAmounts().forEach((resource, amount) ->
                parts.add(Component.translatable("wheel.saturn.tooltip.cost_part",
                        DefinitionText.nameOrId(resource), number(amount.doubleValue()))));
        if (other || payment.beyondResources())
            parts.add(Component.translatable("wheel.saturn.tooltip.cost_other"));
        return TooltipText.join(parts);
    }
}
