/*
 * Adds an ability grant, keyed by ability and source, to the entity's ability attachment on the
 * server. When the grant changed something and the entity is living, it then rebuilds the entity's
 * trigger subscriptions through AbilityEventBridge.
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
 * Grants the ability from the source (saturn:action unless named), as the grant_ability loot
 * function does.
 */
public record GrantAbilityAction(Holder<Ability> ability, Identifier source) implements EntityAction {
    /**
     * source defaults to saturn:action. It uses optionalFieldOf rather than the lenient form, so a
     * source that is present but malformed fails decoding instead of falling back.
     */
    public static final MapCodec<GrantAbilityAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ability.CODEC.fieldOf("ability").forGetter(GrantAbilityAction::ability),
            Identifier.CODEC.optionalFieldOf("source", Identifier.fromNamespaceAndPath("saturn", "action")).forGetter(GrantAbilityAction::source)
    ).apply(i, GrantAbilityAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        Entity entity = ctx.entity();
        // The client check comes first, so getData is only reached on the server, where it
        // supplies the attachment even for an entity that never held one. Subscriptions are
        // rebuilt only when grant returns true, and only for living entities, so a non-living
        // entity keeps the grant with no rebuild.
        if (!entity.level().isClientSide() && entity.getData(SaturnAttachments.ABILITY_HOLDER).grant(this.ability, this.source)
                && entity instanceof LivingEntity living)
            AbilityEventBridge.rebuildTriggerSubscriptions(living);
    }

    @Override
    public @NonNull MapCodec<GrantAbilityAction> codec() {
        return CODEC;
    }
}
