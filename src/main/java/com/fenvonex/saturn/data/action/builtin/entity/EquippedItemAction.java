/*
 * For a living entity, reads the stack in the decoded slot, runs the item action on it with the
 * entity and context, and then stores that same stack back in the slot.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.action.ItemAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.NonNull;

/**
 * Runs an item action on the stack in an equipment slot; an empty slot is skipped.
 */
public record EquippedItemAction(EquipmentSlot slot, ItemAction itemAction) implements EntityAction {
    public static final MapCodec<EquippedItemAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EquipmentSlot.CODEC.fieldOf("slot").forGetter(EquippedItemAction::slot),
            ItemAction.CODEC.fieldOf("item_action").forGetter(EquippedItemAction::itemAction)
    ).apply(i, EquippedItemAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        if (!(ctx.entity() instanceof LivingEntity living))
            return;
        ItemStack stack = living.getItemBySlot(this.slot);
        // Empty slots return early, so the item action never receives an empty stack.
        if (stack.isEmpty())
            return;
        // The item action must run before the write-back, so that whatever it does to the stack is
        // what gets stored.
        this.itemAction.execute(living, stack, ctx);
        // Written back so the entity sees the change as an equipment change.
        living.setItemSlot(this.slot, stack);
    }

    @Override
    public @NonNull MapCodec<EquippedItemAction> codec() {
        return CODEC;
    }
}
