/*
 * Revokes one ability grant, matched by ability and source, from an entity's ability attachment on
 * the server. When something was actually revoked from a living entity, it rebuilds that entity's
 * trigger subscriptions.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.ability.AbilityEventBridge;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.NonNull;

/**
 * Takes back the ability granted by the source (saturn:action unless named); grants from other
 * sources stay.
 */
public record RemoveAbilityAction(Holder<Ability> ability, Identifier source) implements EntityAction {
    /**
     * source defaults to saturn:action, the same default GrantAbilityAction uses, so an unnamed
     * grant and an unnamed removal refer to the same grant.
     */
    public static final MapCodec<RemoveAbilityAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ability.CODEC.fieldOf("ability").forGetter(RemoveAbilityAction::ability),
            Identifier.CODEC.optionalFieldOf("source", Identifier.fromNamespaceAndPath("saturn", "action")).forGetter(RemoveAbilityAction::source)
    ).apply(i, RemoveAbilityAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        Entity entity = ctx.entity();
        // Returning on clients keeps the attachment and subscriptions changing only on the server.
        if (entity.level().isClientSide())
            return;
        // getExistingData: an entity that never held an ability gets no attachment made for it.
        boolean revoked = entity.getExistingData(SaturnAttachments.ABILITY_HOLDER).map(abilities -> abilities.revoke(this.ability, this.source)).orElse(false);
        // revoked stays false when the entity has no attachment or revoke returns false.
        // Subscriptions are therefore rebuilt only after an actual change, and only for living
        // entities.
        if (revoked && entity instanceof LivingEntity living)
            AbilityEventBridge.rebuildTriggerSubscriptions(living);
    }

    @Override
    public @NonNull MapCodec<RemoveAbilityAction> codec() {
        return CODEC;
    }
}
