package com.fenvonex.saturn.runtime.ability;

import com.google.common.collect.SetMultimap;
import com.fenvonex.saturn.attachment.AbilityAttachment;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.event.CollectAbilityGrantsEvent;
import com.fenvonex.saturn.profiling.ProfilerScope;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnProfilerSources;
import com.fenvonex.saturn.runtime.Sources;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;

/** Recomputes one entity's dynamic ability sources from the event bus (server side). */
public final class AbilityGrantService {
    private AbilityGrantService() {
    }

    public static Result recalculate(LivingEntity entity) {
        try (ProfilerScope ignored = ServerProfiling.scope(SaturnProfilerSources.ABILITY_RECONCILE)) {
            // The client side posts no event and changes nothing, and reports zero grants and zero
            // revocations.
            if (entity.level().isClientSide()) return new Result(0, 0);
            var event = NeoForge.EVENT_BUS.post(new CollectAbilityGrantsEvent(entity));
            AbilityAttachment abilities = entity.getData(SaturnAttachments.ABILITY_HOLDER);
            Result result = reconcile(abilities, event.getDesired());
            // Trigger subscriptions are rebuilt after reconciling, so they follow the new set of
            // held abilities.
            AbilityEventBridge.rebuildTriggerSubscriptions(entity);
            return result;
        }
    }

    /**
     * Reconcile a holder's granted abilities to match the desired assignment.
     *
     * <p>Every desired entry is granted. Then every previously managed source,
     * every granted source and every desired source is reconciled against the
     * desired set, so abilities a source no longer wants are revoked. The
     * desired sources become the new managed sources.</p>
     */
    public static Result reconcile(AbilityAttachment abilities, SetMultimap<Identifier, Holder<Ability>> desired) {
        // The LinkedHashSet removes duplicate sources and keeps their order: managed sources, then
        // granted ones, then desired ones.
        Set<Identifier> sources = new LinkedHashSet<>(abilities.managedSources());
        // Granted sources are included even when they are neither managed nor desired, so their
        // abilities are revoked too.
        abilities.sources().allSources().stream().filter(Sources::isGranted).forEach(sources::add);
        sources.addAll(desired.keySet());
        int granted = 0, revoked = 0;
        // Only grants that return true are counted.
        for (Map.Entry<Identifier, Holder<Ability>> entry : desired.entries())
            if (abilities.grant(entry.getValue(), entry.getKey())) granted++;
        for (Identifier source : sources) {
            // SetMultimap returns an empty set for a missing key. A source absent from the desired
            // set therefore loses every ability.
            Set<Holder<Ability>> wanted = desired.get(source);
            // Revocations are counted before reconcileSource changes what the source holds. For
            // example, if a source holds {x, y} and wants {x, z}, one revocation (y) is counted.
            for (Holder<Ability> held : abilities.sources().keysHeldBy(source)) if (!wanted.contains(held)) revoked++;
            abilities.reconcileSource(source, wanted);
        }
        abilities.setManagedSources(desired.keySet());
        return new Result(granted, revoked);
    }

	public record Result(int granted, int revoked) {}
}
