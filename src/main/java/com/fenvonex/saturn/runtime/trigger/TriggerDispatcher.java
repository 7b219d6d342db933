/*
 * Keeps static server-side maps: the live subscriptions of each owner UUID, and a multiset
 * counting how many subscriptions listen to each signal. subscribe and the clear methods keep the
 * two in step: each subscription adds one count and each removal through remove takes one away.
 * publish delivers a signal to the cached datapack rules that match it, then to the actor's own
 * subscriptions. The event handlers turn game events into Saturn signals, skipping client levels
 * and signals nobody listens for. Logout, a non-player leaving a level, and server stop are passed
 * on to TriggerRehydrators.
 */
package com.fenvonex.saturn.runtime.trigger;

import com.fenvonex.saturn.data.trigger.Trigger;
import com.fenvonex.saturn.data.trigger.TriggerContext;
import com.fenvonex.saturn.data.trigger.TriggerRule;
import com.fenvonex.saturn.data.trigger.TriggerSignal;
import com.fenvonex.saturn.data.trigger.TriggerSignals;
import com.fenvonex.saturn.profiling.ProfilerScope;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.fenvonex.saturn.registry.SaturnProfilerSources;
import com.fenvonex.saturn.registry.cache.RegistryCaches;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Publishes signals to the datapack trigger rules and to the live subscriptions of the acting
 * entity, and publishes Saturn's own signals ({@link TriggerSignals}) from the game's events.
 * Server side only.
 */
@EventBusSubscriber
public final class TriggerDispatcher {
    /**
     * Maps an owner UUID to its subscriptions in subscription order, which is the order publish
     * delivers them; an owner whose list empties is removed.
     */
    private static final Map<UUID, List<TriggerSubscription>> SUBSCRIPTIONS = new HashMap<>();
    // Counts live subscriptions per signal, so hasListener stays cheap for the per-tick signal.
    private static final Multiset<Identifier> SIGNALS = HashMultiset.create();

    private TriggerDispatcher() {
    }

    /**
     * Delivery happens only when a signal's actor has the owner UUID. Subscribing the same trigger
     * twice gives two independent subscriptions and two counts.
     */
    public static TriggerSubscription subscribe(UUID owner, String module, String identity, Trigger trigger, Consumer<TriggerSignal> handler) {
        TriggerSubscription subscription = new TriggerSubscription(module, identity, trigger, handler);
        SUBSCRIPTIONS.computeIfAbsent(owner, uuid -> new ArrayList<>()).add(subscription);
        SIGNALS.add(trigger.signalType());
        return subscription;
    }

    /** Runs every matching rule's action on the actor, then the actor's matching subscriptions. */
    public static void publish(Identifier signal, TriggerContext context, long gameTime) {
        try (ProfilerScope scope = ServerProfiling.scope(SaturnProfilerSources.TRIGGER)) {
            Entity actor = context.actor();
            // Rules and subscriptions act on an entity; a signal without one has nobody to reach.
            if (actor == null) return;
            TriggerSignal published = new TriggerSignal(signal, context, gameTime);
            // Each rule's trigger is matched against the whole signal, not only its id, and its
            // action runs on the actor with the original context.
            for (Holder<TriggerRule> rule : List.copyOf(RegistryCaches.TRIGGER_RULES_BY_SIGNAL.get(signal)))
                if (rule.value().trigger().matches(published)) rule.value().action().execute(actor, context);
            // A copy, so handlers may subscribe or clear while the signal is delivered.
            for (TriggerSubscription subscription : List.copyOf(SUBSCRIPTIONS.getOrDefault(actor.getUUID(), List.of())))
                subscription.fire(published);
        }
    }

    public static boolean hasListener(Identifier signal) {
        // True when a live subscription counts the signal or a datapack rule is cached for it; the
        // private publish returns early when this is false.
        return SIGNALS.contains(signal) || RegistryCaches.TRIGGER_RULES_BY_SIGNAL.containsKey(signal);
    }

    /** The signals live subscriptions listen to. */
    public static Set<Identifier> signals() {
        // A copy, so later subscribes or clears do not change it.
        return Set.copyOf(SIGNALS.elementSet());
    }

    public static List<TriggerSubscription> subscriptions(UUID owner) {
        // A copy, so callers cannot change the owner's list.
        return List.copyOf(SUBSCRIPTIONS.getOrDefault(owner, List.of()));
    }

    public static int subscriptionCount(UUID owner) {
        return SUBSCRIPTIONS.getOrDefault(owner, List.of()).size();
    }

    public static void clearModule(UUID owner, String module) {
        List<TriggerSubscription> owned = SUBSCRIPTIONS.get(owner);
        if (owned == null) return;
        // remove always returns true, so the predicate is just the module test; the closing and
        // count decrement in remove happen only for the subscriptions that match.
        owned.removeIf(subscription -> subscription.module().equals(module) && remove(subscription));
        // Drops the emptied list, so the map holds only owners that still have subscriptions.
        if (owned.isEmpty()) SUBSCRIPTIONS.remove(owner);
    }

    public static void clearOwner(UUID owner) {
        List<TriggerSubscription> owned = SUBSCRIPTIONS.remove(owner);
        if (owned != null) owned.forEach(TriggerDispatcher::remove);
    }

    public static void clearAll() {
        // Closing each one stops deliveries already under way; there is no per-subscription count
        // decrement, because the whole multiset is cleared next.
        SUBSCRIPTIONS.values().forEach(owned -> owned.forEach(TriggerSubscription::close));
        SUBSCRIPTIONS.clear();
        SIGNALS.clear();
    }

    private static boolean remove(TriggerSubscription subscription) {
        // Closed, so a delivery already under way skips it.
        subscription.close();
        // Multiset.remove takes away one occurrence; once the last subscription to a signal goes,
        // contains returns false.
        SIGNALS.remove(subscription.trigger().signalType());
        return true;
    }

    private static void publish(Identifier signal, LivingEntity entity, Consumer<TriggerContext> payload) {
        // Checked before a context is built, because onEntityTick calls this for every living
        // entity on every tick.
        if (entity.level().isClientSide() || !hasListener(signal)) return;
        // The actor, its level and a formula context for it are always set; payload then adds
        // event-specific data, such as the advancement id.
        TriggerContext context = new TriggerContext().actor(entity).level(entity.level()).formula(FormulaContext.of(entity));
        payload.accept(context);
        publish(signal, context, entity.level().getGameTime());
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (event.getEntity() instanceof LivingEntity entity) publish(TriggerSignals.TICK, entity, context -> {});
    }

    @SubscribeEvent
    public static void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
        publish(TriggerSignals.ADVANCEMENT_COMPLETED, event.getEntity(), context -> context.payload("saturn:advancement", event.getAdvancement().id()));
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        publish(TriggerSignals.LOGIN, event.getEntity(), context -> {});
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        publish(TriggerSignals.RESPAWN, event.getEntity(), context -> {});
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Passes the player's UUID to TriggerRehydrators.clearEntity.
        TriggerRehydrators.clearEntity(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onLeaveLevel(EntityLeaveLevelEvent event) {
        // Players keep theirs across respawns and dimension changes; they are cleared at logout.
        if (!(event.getEntity() instanceof Player) && !event.getLevel().isClientSide())
            TriggerRehydrators.clearEntity(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clears all of TriggerRehydrators' state once the server has stopped.
        TriggerRehydrators.clearAll();
    }
}
