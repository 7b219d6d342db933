/*
 * Moves an entity to a point worked out from three number providers. The providers are evaluated
 * against the context's formula, optionally offset from the entity's position, and used only when
 * the result is finite.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;

/**
 * Moves the entity to x, y, z in its own level; with relative true they are offsets from where it
 * stands.
 */
public record TeleportAction(NumberProvider x, NumberProvider y, NumberProvider z, boolean relative) implements EntityAction {
    /**
     * Every field falls back to its default when missing or unreadable. An empty object therefore
     * sends the entity to 0, 0, 0, and the same object with relative true leaves it where it
     * stands.
     */
    public static final MapCodec<TeleportAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.lenientOptionalFieldOf("x", new Constant(0)).forGetter(TeleportAction::x),
            NumberProvider.CODEC.lenientOptionalFieldOf("y", new Constant(0)).forGetter(TeleportAction::y),
            NumberProvider.CODEC.lenientOptionalFieldOf("z", new Constant(0)).forGetter(TeleportAction::z),
            Codec.BOOL.lenientOptionalFieldOf("relative", false).forGetter(TeleportAction::relative)
    ).apply(i, TeleportAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        FormulaContext formula = ctx.formula();
        Entity entity = ctx.entity();
        // Each provider is evaluated once per run, in x, y, z order, against the same formula
        // context.
        Vec3 destination = new Vec3(this.x.evaluate(formula), this.y.evaluate(formula), this.z.evaluate(formula));
        // For example, with relative true, x 2 and the entity at 10, 64, -3, y and z default to 0,
        // so the destination is 12, 64, -3.
        if (this.relative)
            destination = destination.add(entity.position());
        // The squared length is finite only if every coordinate is finite and small enough that
        // its square does not overflow. A NaN, an infinity or a coordinate such as 1e200 makes it
        // infinite, and the move is skipped.
        if (Double.isFinite(destination.lengthSqr()))
            entity.teleportTo(destination.x, destination.y, destination.z);
    }

    @Override
    public @NonNull MapCodec<TeleportAction> codec() {
        return CODEC;
    }
}
