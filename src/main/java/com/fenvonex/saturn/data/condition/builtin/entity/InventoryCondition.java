/*
 * Entity condition that takes slot accessors from EntitySlots.select for the configured slot list,
 * adds a count for each non-empty stack that passes the item condition, and compares the total.
 * How much one passing stack adds is decided by the process mode's count method.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.EntitySlots;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.NonNull;

/**
 * Counts the items (or stacks, by process_mode) in the slots that pass the item condition; no
 * slots means the default ranges of EntitySlots.
 */
public record InventoryCondition(ItemCondition itemCondition, List<Integer> slot, EntitySlots.ProcessMode processMode,
                                 Comparison comparison) implements EntityCondition {
    /**
     * item_condition goes through ItemCondition.optionalCodec, slot is read leniently with an
     * empty list as default, process_mode defaults to ITEMS, and the comparison's fields are
     * inlined.
     */
    public static final MapCodec<InventoryCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ItemCondition.optionalCodec("item_condition").forGetter(InventoryCondition::itemCondition),
            EntitySlots.CODEC.lenientOptionalFieldOf("slot", List.of()).forGetter(InventoryCondition::slot),
            EntitySlots.ProcessMode.CODEC.optionalFieldOf("process_mode", EntitySlots.ProcessMode.ITEMS).forGetter(InventoryCondition::processMode),
            Comparison.CODEC.forGetter(InventoryCondition::comparison)
    ).apply(i, InventoryCondition::new));

    public InventoryCondition {
        // Copies the slots into an unmodifiable list, so later changes to the list passed in do
        // not alter the condition; List.copyOf also rejects a null element.
        slot = List.copyOf(slot);
    }

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Worked case: two passing stacks for which processMode.count gives 16 and 3 make a total
        // of 19, which the comparison then checks.
        int count = 0;
        for (SlotAccess access : EntitySlots.select(ctx.entity(), this.slot)) {
            ItemStack stack = access.get();
            // Empty stacks are skipped before the item condition runs, so they never add to the
            // count in either mode.
            if (!stack.isEmpty() && this.itemCondition.test(ctx.entity(), stack, ctx)) count += this.processMode.count(stack);
        }
        return this.comparison.compare(count);
    }

    @Override
    public @NonNull MapCodec<InventoryCondition> codec() {
        return CODEC;
    }
}
