/*
 * Moves the actor to the target's exact coordinates when both are in the same level. It is an enum
 * singleton because it has no fields.
 */
package com.fenvonex.saturn.data.action.builtin.bientity;

import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

/**
 * Moves the actor to where the target stands; saturn:invert around it moves the target instead.
 */
public enum TeleportAction implements BiEntityAction {
    INSTANCE;

    /**
     * A unit codec: the definition needs only its type.
     */
    public static final MapCodec<TeleportAction> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public void execute(@NonNull BiEntityActionContext ctx) {
        Entity target = ctx.target();
        // Coordinates mean nothing across dimensions, so entities in different levels stay put.
        if (ctx.actor().level() == target.level())
            ctx.actor().teleportTo(target.getX(), target.getY(), target.getZ());
    }

    @Override
    public @NonNull MapCodec<TeleportAction> codec() {
        return CODEC;
    }
}
