/*
 * Pushes the target in a frame of reference built from where the two entities stand. It takes the
 * horizontal direction from the actor to the target, falling back to the actor's facing, and
 * normalises it. It then rotates the formula-supplied x and z into world axes, adds y as-is, and
 * either adds the result to the target's motion or replaces it.
 */
package com.fenvonex.saturn.data.action.builtin.bientity;

import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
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
 * Pushes the target relative to the actor: z away from the actor (horizontally), y up, x to the
 * left of that direction. With set true the push replaces the target's motion.
 */
public record AddVelocityAction(NumberProvider x, NumberProvider y, NumberProvider z, boolean set) implements BiEntityAction {
    /**
     * Lenient fields fall back to their defaults when a value is malformed, so a bad entry gives
     * no push on that axis instead of failing the whole action.
     */
    public static final MapCodec<AddVelocityAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.lenientOptionalFieldOf("x", new Constant(0)).forGetter(AddVelocityAction::x),
            NumberProvider.CODEC.lenientOptionalFieldOf("y", new Constant(0)).forGetter(AddVelocityAction::y),
            NumberProvider.CODEC.lenientOptionalFieldOf("z", new Constant(0)).forGetter(AddVelocityAction::z),
            Codec.BOOL.lenientOptionalFieldOf("set", false).forGetter(AddVelocityAction::set)
    ).apply(i, AddVelocityAction::new));

    @Override
    public void execute(@NonNull BiEntityActionContext ctx) {
        FormulaContext formula = ctx.formula();
        Entity target = ctx.target();
        Vec3 away = target.position().subtract(ctx.actor().position());
        // The vertical gap is dropped so height differences do not tilt the push; vertical motion
        // comes only from y.
        away = new Vec3(away.x, 0, away.z);
        // A target standing exactly on the actor is pushed along the actor's facing instead.
        if (away.lengthSqr() < 1.0E-8) {
            Vec3 look = ctx.actor().getLookAngle();
            away = new Vec3(look.x, 0, look.z);
        }
        // Unit length, so x and z are the push speed itself, not scaled by distance.
        away = away.normalize();
        double x = this.x.evaluate(formula), y = this.y.evaluate(formula), z = this.z.evaluate(formula);
        // Rotates the local push into world axes. With the target due east, away = (1,0,0), and
        // with x=1 and z=2 the velocity is (2, y, -1): two blocks' worth east and one towards -z,
        // the left of east.
        Vec3 velocity = new Vec3(away.x * z + away.z * x, y, away.z * z - away.x * x);
        // A formula that yields NaN or infinity would corrupt the target's motion, so such a push
        // is skipped entirely.
        if (!Double.isFinite(velocity.lengthSqr()))
            return;
        target.setDeltaMovement(this.set ? velocity : target.getDeltaMovement().add(velocity));
        // Flags the entity so the changed motion is sent to clients.
        target.hurtMarked = true;
    }

    @Override
    public @NonNull MapCodec<AddVelocityAction> codec() {
        return CODEC;
    }
}
