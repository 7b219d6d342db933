/*
 * Decodes a power formula and an optional fire flag, then on the server evaluates the power
 * against the action's formula context each run and triggers an explosion centred in the block at
 * the context position.
 */
package com.fenvonex.saturn.data.action.builtin.block;

import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;

/**
 * An explosion with no source entity at the block's centre; fire is off unless asked for.
 */
public record ExplodeAction(NumberProvider power, boolean fire) implements BlockAction {
    /**
     * Power is required, while fire defaults to false when the key is absent, so data without it
     * never starts fires.
     */
    public static final MapCodec<ExplodeAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("power").forGetter(ExplodeAction::power),
            Codec.BOOL.optionalFieldOf("fire", false).forGetter(ExplodeAction::fire)
    ).apply(i, ExplodeAction::new));

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
        // Explosions are only started on the server side; on the client the action returns without
        // effect.
        if (ctx.level().isClientSide()) return;
        Vec3 centre = Vec3.atCenterOf(ctx.pos());
        // Power is evaluated again on every run, so a formula can vary it, and the BLOCK
        // interaction lets the blast break blocks.
        ctx.level().explode(null, centre.x, centre.y, centre.z, (float) this.power.evaluate(ctx.formula()), this.fire, Level.ExplosionInteraction.BLOCK);
    }

    @Override
    public @NonNull MapCodec<ExplodeAction> codec() {
        return CODEC;
    }
}
