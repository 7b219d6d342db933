/*
 * Applies a bi-entity action from the acting entity to each entity found in a region around the
 * context position. A shape collects candidates within a radius that is evaluated from the
 * context's formula state. An optional bi-entity condition filters the candidates. The actor
 * itself is skipped unless the includeActor flag is set.
 */
package com.fenvonex.saturn.data.action.builtin.entity.meta;

import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.fenvonex.saturn.util.math.Shape;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

public record RegionApplyAction(NumberProvider radius, Shape shape, BiEntityAction biEntityAction, BiEntityCondition biEntityCondition,
                                boolean includeActor) implements EntityAction {
    /**
     * Defaults apply when a field is absent: a constant radius of 16.0, a cube shape and an
     * excluded actor. Only the bi-entity action is required.
     */
    public static final MapCodec<RegionApplyAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.lenientOptionalFieldOf("radius", new Constant(16.0)).forGetter(RegionApplyAction::radius),
            Shape.CODEC.lenientOptionalFieldOf("shape", Shape.CUBE).forGetter(RegionApplyAction::shape),
            BiEntityAction.CODEC.fieldOf("bientity_action").forGetter(RegionApplyAction::biEntityAction),
            BiEntityCondition.optionalCodec("bientity_condition").forGetter(RegionApplyAction::biEntityCondition),
            Codec.BOOL.lenientOptionalFieldOf("include_actor", false).forGetter(RegionApplyAction::includeActor)
    ).apply(i, RegionApplyAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // The radius is evaluated once per execution, before the scan. The region is centred on
        // ctx.position(), which is passed separately from the entity, and the search runs in the
        // actor's level.
        for (Entity target : this.shape.entities(ctx.entity().level(), ctx.position(), this.radius.evaluate(ctx.formula()))) {
            // The short-circuit order means the condition is never tested against the actor when
            // the actor is excluded. Both the condition and the action receive the actor first and
            // the target second.
            if ((target != ctx.entity() || this.includeActor) && this.biEntityCondition.test(ctx.entity(), target, ctx))
                this.biEntityAction.execute(ctx.entity(), target, ctx);
        }
    }

    @Override
    public @NonNull MapCodec<RegionApplyAction> codec() {
        return CODEC;
    }
}
