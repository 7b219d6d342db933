/*
 * Switches an entity's gravity off, or back on, from a fixed boolean.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import org.jspecify.annotations.NonNull;

public record SetNoGravityAction(boolean noGravity) implements EntityAction {
    /**
     * no_gravity defaults to true, so an action without the field disables gravity, while an
     * explicit false restores it. An invalid value falls back to true.
     */
    public static final MapCodec<SetNoGravityAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.BOOL.lenientOptionalFieldOf("no_gravity", true).forGetter(SetNoGravityAction::noGravity)
    ).apply(i, SetNoGravityAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // Runs on any entity and on both sides, with no server check.
        ctx.entity().setNoGravity(this.noGravity);
    }

    @Override
    public @NonNull MapCodec<SetNoGravityAction> codec() {
        return CODEC;
    }
}
