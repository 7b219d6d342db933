/*
 * Runs an item action over the stacks in an entity's selected slots, on the server only. Each slot
 * whose stack is non-empty and passes the item condition triggers the entity action once, then
 * gets the item action applied to its stack, and the stack is written back through the slot. A
 * positive limit caps how many such slots are handled; zero or less means every match is handled.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.action.ItemAction;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.EntitySlots;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.NonNull;

public record ModifyInventoryAction(ItemCondition itemCondition, ItemAction itemAction, EntityAction entityAction,
                                    List<Integer> slot, int limit) implements EntityAction {
    public static final MapCodec<ModifyInventoryAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ItemCondition.optionalCodec("item_condition").forGetter(ModifyInventoryAction::itemCondition),
            ItemAction.CODEC.fieldOf("item_action").forGetter(ModifyInventoryAction::itemAction),
            EntityAction.optionalCodec("entity_action").forGetter(ModifyInventoryAction::entityAction),
            EntitySlots.CODEC.lenientOptionalFieldOf("slot", List.of()).forGetter(ModifyInventoryAction::slot),
            Codec.INT.lenientOptionalFieldOf("limit", 0).forGetter(ModifyInventoryAction::limit)
    ).apply(i, ModifyInventoryAction::new));

    public ModifyInventoryAction {
        // Stores an immutable copy, so later changes to the caller's list do not change which
        // slots are visited; a null element makes List.copyOf throw.
        slot = List.copyOf(slot);
    }

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        if (ctx.entity().level().isClientSide())
            return;
        int changed = 0;
        for (SlotAccess access : EntitySlots.select(ctx.entity(), this.slot)) {
            ItemStack stack = access.get();
            // Empty stacks are skipped before the condition is tested, so neither action ever sees
            // an empty slot.
            if (stack.isEmpty() || !this.itemCondition.test(ctx.entity(), stack, ctx))
                continue;
            // The entity action runs once for each matching slot, before that slot's item action,
            // not once per call.
            this.entityAction.execute(ctx);
            this.itemAction.execute(ctx.entity(), stack, ctx);
            // Writing the stack back lets the slot see any change the item action made to it.
            access.set(stack);
            // The counter only advances for a positive limit, so with limit 0 every matching slot
            // is processed.
            if (this.limit <= 0)
                continue;
            changed++;
            // With limit 2 and three matching slots, the first two are processed and the method
            // returns before the third.
            if (changed >= this.limit)
                return;
        }
    }

    @Override
    public @NonNull MapCodec<ModifyInventoryAction> codec() {
        return CODEC;
    }
}
