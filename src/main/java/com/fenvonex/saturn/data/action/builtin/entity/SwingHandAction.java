/*
 * Makes a living entity swing one hand. The record holds the hand, the codec reads it from data,
 * and execute plays the swing on the context's entity.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.NonNull;

public record SwingHandAction(InteractionHand hand) implements EntityAction {
    /**
     * The hand may be left out. A value that fails to parse is also replaced by the default, so an
     * empty object swings the main hand.
     */
    public static final MapCodec<SwingHandAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ExtraEnumCodecs.enumCodec(InteractionHand.class).lenientOptionalFieldOf("hand", InteractionHand.MAIN_HAND).forGetter(SwingHandAction::hand)
    ).apply(i, SwingHandAction::new));

    /**
     * Entities that are not living have no hand to swing, so for them the action does nothing.
     */
    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // Passing true shows the swing to a player swinging on the server too, not only to others.
        if (ctx.entity() instanceof LivingEntity living)
            living.swing(this.hand, true);
    }

    @Override
    public @NonNull MapCodec<SwingHandAction> codec() {
        return CODEC;
    }
}
