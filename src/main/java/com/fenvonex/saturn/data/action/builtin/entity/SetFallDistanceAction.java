/*
 * Overwrites any entity's fall distance with a formula value, which is what landing damage is
 * later worked out from.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.MiscUtil;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

/**
 * Applies to any entity, living or not, and on both sides, since there is no level check.
 */
public record SetFallDistanceAction(NumberProvider fallDistance) implements EntityAction {
    public static final MapCodec<SetFallDistanceAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("fall_distance").forGetter(SetFallDistanceAction::fallDistance)
    ).apply(i, SetFallDistanceAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // The value replaces the current distance rather than adding to it, after passing through
        // MiscUtil.positive. Setting 0 makes the next landing count only the fall from here on.
        ctx.entity().fallDistance = MiscUtil.positive(this.fallDistance.evaluate(ctx.formula()));
    }

    @Override
    public @NonNull MapCodec<SetFallDistanceAction> codec() {
        return CODEC;
    }
}
