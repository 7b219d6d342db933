/*
 * Evaluates a radius, asks the shape for the entities within it around the actor's position, and
 * runs the bi-entity action with the actor first and each target second, for targets that pass the
 * bi-entity condition. The actor is skipped unless include_actor is true. Radius defaults to 16
 * and shape to CUBE.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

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

/**
 * Applies the bi-entity action from the entity to each entity the shape finds around the entity
 * itself (region_apply searches around the context position instead).
 */
public record AreaOfEffectAction(NumberProvider radius, Shape shape, BiEntityAction biEntityAction, BiEntityCondition biEntityCondition,
                                 boolean includeActor) implements EntityAction {
    /**
     * Only bientity_action is required; the lenient fields mean a malformed radius, shape or flag
     * falls back to its default instead of failing.
     */
    public static final MapCodec<AreaOfEffectAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.lenientOptionalFieldOf("radius", new Constant(16.0)).forGetter(AreaOfEffectAction::radius),
            Shape.CODEC.lenientOptionalFieldOf("shape", Shape.CUBE).forGetter(AreaOfEffectAction::shape),
            BiEntityAction.CODEC.fieldOf("bientity_action").forGetter(AreaOfEffectAction::biEntityAction),
            BiEntityCondition.optionalCodec("bientity_condition").forGetter(AreaOfEffectAction::biEntityCondition),
            Codec.BOOL.lenientOptionalFieldOf("include_actor", false).forGetter(AreaOfEffectAction::includeActor)
    ).apply(i, AreaOfEffectAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        Entity actor = ctx.entity();
        // The radius is evaluated once, before the search, so every target is judged against the
        // same value, and the shape decides how that radius bounds the search.
        for (Entity target : this.shape.entities(actor.level(), actor.position(), this.radius.evaluate(ctx.formula())))
            if ((target != actor || this.includeActor) && this.biEntityCondition.test(actor, target, ctx))
                this.biEntityAction.execute(actor, target, ctx);
    }

    @Override
    public @NonNull MapCodec<AreaOfEffectAction> codec() {
        return CODEC;
    }
}
