/*
 * Walks an entity's passengers, either directly or through every level of riding when recursive is
 * set. For each passenger that passes the bi-entity condition, it runs the entity action on the
 * passenger and then the bi-entity action with the vehicle as actor. The three parts each decode
 * through their type's optionalCodec, and recursive defaults to false.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.google.common.collect.ImmutableList;
import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

/**
 * The counterpart of RidingAction: the entity is the vehicle (actor) and each passenger the target;
 * recursive reaches the passengers' passengers too.
 */
public record PassengerAction(EntityAction action, BiEntityAction biEntityAction, BiEntityCondition biEntityCondition,
                              boolean recursive) implements EntityAction {
    public static final MapCodec<PassengerAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EntityAction.optionalCodec("action").forGetter(PassengerAction::action),
            BiEntityAction.optionalCodec("bientity_action").forGetter(PassengerAction::biEntityAction),
            BiEntityCondition.optionalCodec("bientity_condition").forGetter(PassengerAction::biEntityCondition),
            Codec.BOOL.optionalFieldOf("recursive", false).forGetter(PassengerAction::recursive)
    ).apply(i, PassengerAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        Entity entity = ctx.entity();
        // Listed before acting, so actions that dismount a passenger do not disturb the walk.
        List<Entity> passengers = this.recursive ? ImmutableList.copyOf(entity.getIndirectPassengers()) : entity.getPassengers();
        for (Entity passenger : passengers)
            if (this.biEntityCondition.test(entity, passenger, ctx)) {
                // The passenger's own action runs before the bi-entity action, so the bi-entity
                // action sees any change it made, such as a dismount or a move.
                this.action.execute(passenger, ctx);
                this.biEntityAction.execute(entity, passenger, ctx);
            }
    }

    @Override
    public @NonNull MapCodec<PassengerAction> codec() {
        return CODEC;
    }
}
