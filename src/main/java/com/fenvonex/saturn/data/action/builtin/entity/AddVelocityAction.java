/*
 * Evaluates three formula components into one vector, drops it if it is not finite, and then
 * either adds it to the entity's current motion or replaces that motion. Each component defaults
 * to 0 and set defaults to false, so an empty object adds nothing.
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
 * Adds x, y and z (blocks per tick) to the entity's motion, or replaces its motion when set is
 * true.
 */
public record AddVelocityAction(NumberProvider x, NumberProvider y, NumberProvider z, boolean set) implements EntityAction {
    public static final MapCodec<AddVelocityAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.lenientOptionalFieldOf("x", new Constant(0)).forGetter(AddVelocityAction::x),
            NumberProvider.CODEC.lenientOptionalFieldOf("y", new Constant(0)).forGetter(AddVelocityAction::y),
            NumberProvider.CODEC.lenientOptionalFieldOf("z", new Constant(0)).forGetter(AddVelocityAction::z),
            Codec.BOOL.lenientOptionalFieldOf("set", false).forGetter(AddVelocityAction::set)
    ).apply(i, AddVelocityAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        FormulaContext formula = ctx.formula();
        // All three axes use the same formula context and are evaluated once per run.
        Vec3 velocity = new Vec3(this.x.evaluate(formula), this.y.evaluate(formula), this.z.evaluate(formula));
        // A NaN or infinite component, or finite ones large enough to overflow when squared such
        // as 1e200, makes the squared length non-finite, so the motion is left untouched.
        if (!Double.isFinite(velocity.lengthSqr()))
            return;
        Entity entity = ctx.entity();
        // With set false, motion (0.1, 0, 0) plus (0, 0.5, 0) gives (0.1, 0.5, 0); with set true
        // it becomes (0, 0.5, 0).
        entity.setDeltaMovement(this.set ? velocity : entity.getDeltaMovement().add(velocity));
        // Players move themselves on the client, so the server marks the change to be sent.
        entity.hurtMarked = true;
    }

    @Override
    public @NonNull MapCodec<AddVelocityAction> codec() {
        return CODEC;
    }
}
