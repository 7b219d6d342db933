package com.fenvonex.saturn.event;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.SetMultimap;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.util.codec.RegistryCodecs;
import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

/// Asks listeners to declare the abilities they want mounted on a living entity.
///
/// Source is an opaque identifier used as the grouping key; multiple sources may target the same ability.
/// Tag entries passed to want are resolved against the entity's registry access.
public final class CollectAbilityGrantsEvent extends LivingEvent {
    /**
     * Insertion-ordered set multimap: the same ability wanted twice from one source is kept once,
     * but under different sources it is kept per source.
     */
    private final SetMultimap<Identifier, Holder<Ability>> desired = LinkedHashMultimap.create();

    public CollectAbilityGrantsEvent(LivingEntity entity) {
        super(entity);
    }

    public SetMultimap<Identifier, Holder<Ability>> getDesired() {
        // Listeners get a read-only view; additions must go through want.
        return Multimaps.unmodifiableSetMultimap(this.desired);
    }

    public void want(Identifier source, Holder<Ability> ability) {
        this.desired.put(source, ability);
    }

    public void want(Identifier source, List<Either<Holder<Ability>, TagKey<Ability>>> values) {
        // Tag entries expand to their members in the entity's registry access at the time of the
        // call.
        RegistryCodecs.resolve(values, this.getEntity().registryAccess(), SaturnResourceKeys.ABILITY).forEach(ability -> this.want(source, ability));
    }

    public void wantResolved(Identifier source, List<Holder<Ability>> abilities) {
        abilities.forEach(ability -> this.want(source, ability));
    }
}
