/*
 * Puts a fresh stack from a template into each selected slot of an entity whose current contents
 * pass the item condition, on the server only. Unlike stack modification, this tests the condition
 * on empty slots too, so it can fill them as well as overwrite them.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.EntitySlots;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.item.ItemStackTemplate;

import org.jspecify.annotations.NonNull;

public record ReplaceInventoryAction(ItemStackTemplate stack, ItemCondition itemCondition, List<Integer> slot) implements EntityAction {
    public static final MapCodec<ReplaceInventoryAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ItemStackTemplate.CODEC.fieldOf("stack").forGetter(ReplaceInventoryAction::stack),
            ItemCondition.optionalCodec("item_condition").forGetter(ReplaceInventoryAction::itemCondition),
            EntitySlots.CODEC.lenientOptionalFieldOf("slot", List.of()).forGetter(ReplaceInventoryAction::slot)
    ).apply(i, ReplaceInventoryAction::new));

    public ReplaceInventoryAction {
        // Keeps an immutable copy of the slot list; a null element makes List.copyOf throw.
        slot = List.copyOf(slot);
    }

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        if (ctx.entity().level().isClientSide())
            return;
        // create() is called for each matching slot, so each slot gets its own stack built from
        // the template.
        for (SlotAccess access : EntitySlots.select(ctx.entity(), this.slot))
            if (this.itemCondition.test(ctx.entity(), access.get(), ctx))
                access.set(this.stack.create());
    }

    @Override
    public @NonNull MapCodec<ReplaceInventoryAction> codec() {
        return CODEC;
    }
}
