/*
 * Gives an item stack to an entity on the server. The stack is built fresh from the stored
 * template on every run, then goes to a player's inventory or into the world as an item entity.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

import org.jspecify.annotations.NonNull;

/**
 * Puts a fresh stack into a player's inventory; what does not fit, or any stack for a non-player,
 * is dropped at the entity.
 */
public record GiveItemAction(ItemStackTemplate stack) implements EntityAction {
    public static final MapCodec<GiveItemAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ItemStackTemplate.CODEC.fieldOf("stack").forGetter(GiveItemAction::stack)
    ).apply(i, GiveItemAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        Entity entity = ctx.entity();
        // Clients return before any stack is made, so inventories and item entities change only on
        // the server.
        if (entity.level().isClientSide())
            return;
        // create() is called on each execution, so every run hands out its own stack and the
        // template itself is never put into the world.
        ItemStack stack = this.stack.create();
        // Players get inventory insertion first. Any other entity gets the whole stack as a new
        // ItemEntity at its position, with no inventory check.
        if (entity instanceof Player player) {
            // add shrinks the stack by what fit, so only the rest is dropped.
            if (!player.getInventory().add(stack))
                player.drop(stack, false);
        } else
            entity.level().addFreshEntity(new ItemEntity(entity.level(), entity.getX(), entity.getY(), entity.getZ(), stack));
    }

    @Override
    public @NonNull MapCodec<GiveItemAction> codec() {
        return CODEC;
    }
}
