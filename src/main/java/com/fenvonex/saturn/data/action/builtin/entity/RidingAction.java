/*
 * Runs actions on the vehicles an entity is riding. Starting from the entity's direct vehicle,
 * each vehicle that passes the bi-entity condition, with the rider first and the vehicle second,
 * gets the entity action and then the bi-entity action with the same pair. Without recursive only
 * the direct vehicle is looked at; with it the walk climbs each vehicle's own vehicle until one
 * has none.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

public record RidingAction(EntityAction action, BiEntityAction biEntityAction, BiEntityCondition biEntityCondition,
                           boolean recursive) implements EntityAction {
    public static final MapCodec<RidingAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EntityAction.optionalCodec("action").forGetter(RidingAction::action),
            BiEntityAction.optionalCodec("bientity_action").forGetter(RidingAction::biEntityAction),
            BiEntityCondition.optionalCodec("bientity_condition").forGetter(RidingAction::biEntityCondition),
            Codec.BOOL.optionalFieldOf("recursive", false).forGetter(RidingAction::recursive)
    ).apply(i, RidingAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        Entity entity = ctx.entity();
        // The loop starts at the direct vehicle, so an entity that is not riding anything produces
        // no calls.
        for (Entity vehicle = entity.getVehicle(); vehicle != null; vehicle = vehicle.getVehicle()) {
            if (this.biEntityCondition.test(entity, vehicle, ctx)) {
                this.action.execute(vehicle, ctx);
                this.biEntityAction.execute(entity, vehicle, ctx);
            }
            // The break sits outside the condition check, so when recursive is false only the
            // direct vehicle is considered even if it fails the condition. For a rider on a boat
            // carried by another entity, recursive true visits the boat and then that entity.
            if (!this.recursive)
                break;
        }
    }

    @Override
    public @NonNull MapCodec<RidingAction> codec() {
        return CODEC;
    }
}
