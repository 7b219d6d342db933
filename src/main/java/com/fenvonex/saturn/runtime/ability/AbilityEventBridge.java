/*
 * Connects game events to ability logic on the server. Login, respawn and clone recalculate
 * grants, grant collection adds abilities from equipped stacks, and rehydration resubscribes
 * triggered abilities with TriggerDispatcher. Five tick stages run in order: grant recalculation,
 * finishing due casts, the channel, pulses (charge recharge, interval, aura and upkeep) and
 * passive attribute refresh. Pulse timing uses a ChannelPulse stored per ability, and every
 * failure goes to AbilityFeedback.
 */
package com.fenvonex.saturn.runtime.ability;

import com.fenvonex.saturn.api.AbilityHooks;
import com.fenvonex.saturn.attachment.AbilityAttachment;
import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.ability.AbilityEffect;
import com.fenvonex.saturn.data.ability.AbilityType;
import com.fenvonex.saturn.data.ability.ToggleContext;
import com.fenvonex.saturn.data.ability.type.AuraAbilityType;
import com.fenvonex.saturn.data.ability.type.IntervalAbilityType;
import com.fenvonex.saturn.data.ability.type.TriggeredAbilityType;
import com.fenvonex.saturn.data.ability.type.UpkeepAbilityType;
import com.fenvonex.saturn.data.cost.CostPayment;
import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.data.storage.builtin.ChargesDataStorage;
import com.fenvonex.saturn.data.storage.runtime.ChannelPulse;
import com.fenvonex.saturn.data.trigger.TriggerSignal;
import com.fenvonex.saturn.event.CollectAbilityGrantsEvent;
import com.fenvonex.saturn.event.CollectTickStagesEvent;
import com.fenvonex.saturn.event.ResourceConsumeEvent;
import com.fenvonex.saturn.event.TriggerRehydrateEvent;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.Sources;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.Failures;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.runtime.trigger.TriggerDispatcher;
import com.fenvonex.saturn.runtime.trigger.TriggerRehydrators;
import com.fenvonex.saturn.util.HolderHelper;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;

import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Drives abilities over time (server side): recalculates grants, keeps trigger subscriptions and
 * passive attributes in step with the held set, finishes casts, pulses channels, intervals, auras
 * and upkeep toggles, and recharges charges.
 */
@EventBusSubscriber
public final class AbilityEventBridge {
    /**
     * Key for this module's subscriptions; it is used both to subscribe and to clear, so the two
     * always match.
     */
    public static final String MODULE = "ability";

    private AbilityEventBridge() {
    }

    /**
     * Call after the held set changed: rebuilds the triggered abilities' subscriptions and the
     * passive attributes.
     */
    public static void rebuildTriggerSubscriptions(LivingEntity entity) {
        TriggerRehydrators.rehydrate(entity);
        PassiveAttributeService.refresh(entity);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        AbilityGrantService.recalculate(event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        AbilityGrantService.recalculate(event.getEntity());
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // getEntity is the new player made by the clone, so its grants are worked out afresh.
        AbilityGrantService.recalculate(event.getEntity());
    }

    @SubscribeEvent
    public static void onRehydrate(TriggerRehydrateEvent event) {
        // Clears every subscription the entity has under this module first, so rehydrating leaves
        // no duplicates and nothing for abilities no longer held.
        event.rehydrate(MODULE, entity -> {
            TriggerDispatcher.clearModule(entity.getUUID(), MODULE);
            entity.getExistingData(SaturnAttachments.ABILITY_HOLDER).ifPresent(abilities -> {
                // Only triggered abilities subscribe, each keyed by its ability id, and each fires
                // its ability when the trigger's signal arrives.
                for (Holder<Ability> ability : abilities.sources().keys())
                    if (ability.value().type() instanceof TriggeredAbilityType triggered)
                        TriggerDispatcher.subscribe(entity.getUUID(), MODULE, HolderHelper.id(ability).toString(), triggered.trigger(), signal -> fire(ability, signal));
            });
        });
    }

    /**
     * Equipment grants: each equipped stack's abilities (AbilityHooks) under its slot's source, the
     * hooks' equipped items under EQUIPPED; a stack the hooks say the entity cannot use grants
     * none.
     */
    @SubscribeEvent
    public static void onCollectGrants(CollectAbilityGrantsEvent event) {
        LivingEntity entity = event.getEntity();
        AbilityHooks hooks = AbilityHooks.get();
        // Slot sources are per slot and item, so one sword in the main hand and another in the off
        // hand give two sources; empty slots and stacks the hooks refuse add nothing.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = entity.getItemBySlot(slot);
            if (!stack.isEmpty() && hooks.canUseItem(entity, stack)) event.wantResolved(Sources.equipment(slot, stack), hooks.itemAbilities(entity, stack));
        }
        // Every equipped item the hooks report shares the single EQUIPPED source.
        for (ItemStack stack : hooks.equippedItems(entity))
            if (hooks.canUseItem(entity, stack)) event.wantResolved(Sources.EQUIPPED, hooks.itemAbilities(entity, stack));
    }

    @SubscribeEvent
    public static void onCollectStages(CollectTickStagesEvent event) {
        // No event tells of equipment changes here, so players' grants are recalculated once
        // a second.
        event.add("saturn:ability_grants", 0, entity -> {
            // every offsets by entity id, so players are spread over the 20 ticks rather than all
            // recalculated on one.
            if (entity instanceof Player && every(entity, 20)) AbilityGrantService.recalculate(entity);
        });
        // Order 100 runs after grants at 0. The key set is copied first, so finishing a cast may
        // alter the storage without disturbing the loop.
        event.add("saturn:ability_casts", 100, entity -> held(entity, (abilities, gameTime) -> {
            for (Holder<Ability> ability : List.copyOf(abilities.storage().keys()))
                if (AbilityStorage.castDue(abilities, ability, gameTime))
                    report(entity, AbilityService.finishCast(ability, entity, abilities, entity.getData(SaturnAttachments.RESOURCE_HOLDER), gameTime, FormulaContext.of(entity)));
        }));
        // Only the one channelled ability, if there is one, is ticked.
        event.add("saturn:ability_channels", 200, entity -> held(entity, (abilities, gameTime) -> abilities.channelledAbility().ifPresent(ability ->
                report(entity, AbilityService.tickChannel(ability, entity, abilities, entity.getData(SaturnAttachments.RESOURCE_HOLDER), gameTime, FormulaContext.of(entity))))));
        event.add("saturn:ability_pulses", 300, entity -> held(entity, (abilities, gameTime) -> pulse(entity, abilities, gameTime)));
        event.add("saturn:passive_attributes", 400, entity -> {
            if (every(entity, 20) && entity.hasData(SaturnAttachments.ABILITY_HOLDER)) PassiveAttributeService.refresh(entity);
        });
    }

    private static void pulse(LivingEntity entity, AbilityAttachment abilities, long gameTime) {
        FormulaContext formula = FormulaContext.of(entity);
        // Walks every held ability, and recharges its charges each tick whatever its type.
        for (Holder<Ability> ability : abilities.sources().keys()) {
            AbilityStorage.get(abilities, ability, ChargesDataStorage.class).ifPresent(charges -> charges.recharge(formula, gameTime));
            AbilityType type = ability.value().type();
            // Interval and aura abilities are used when their pulse is due; for upkeep, due is
            // asked only once the toggle is on, so an ability toggled off never schedules a pulse.
            if (type instanceof IntervalAbilityType interval && due(abilities, ability, interval.interval(), formula, gameTime)
                    || type instanceof AuraAbilityType aura && due(abilities, ability, aura.interval(), formula, gameTime))
                AbilityService.use(ability, entity, abilities, entity.getData(SaturnAttachments.RESOURCE_HOLDER), gameTime, formula);
            else if (type instanceof UpkeepAbilityType upkeep && AbilityStorage.toggled(entity, ability) && due(abilities, ability, upkeep.interval(), formula, gameTime))
                upkeep(entity, abilities, ability, upkeep, gameTime);
        }
    }

    /**
     * Pays one upkeep between the ResourceConsumeEvents, as a channel pulse does, and runs the
     * action; a toggle that cannot pay, whose payment is cancelled, or whose condition fails, turns
     * off.
     */
    private static void upkeep(LivingEntity entity, AbilityAttachment abilities, Holder<Ability> ability, UpkeepAbilityType upkeep, long gameTime) {
        FormulaContext formula = new ToggleContext(entity, null, ability).formula();
        ResourceHolderAttachment resources = entity.getData(SaturnAttachments.RESOURCE_HOLDER);
        CostPayment bill = CostPayment.of(CostContext.of(entity, formula, "CHANNEL_UPKEEP"));
        // A failing condition gives CONDITION_FAILED before any price is asked; otherwise price
        // gives a refusal or nothing.
        Optional<Failure> refusal = ability.value().condition().test(entity, formula)
                ? bill.price(upkeep.upkeepCosts()) : Optional.of(Failures.CONDITION_FAILED);
        if (refusal.isEmpty()) {
            // Listeners may cancel the Pre event or change its amounts; changed amounts are put
            // back into the bill before it is paid, and a failure at either step becomes the
            // refusal.
            ResourceConsumeEvent.Pre event = NeoForge.EVENT_BUS.post(new ResourceConsumeEvent.Pre(entity, resources, bill.resources()));
            refusal = event.isCanceled() ? Optional.of(Failures.CANCELLED) : bill.replaceResourceAmounts(event.getAmounts()).or(() -> bill.pay().getFailure());
        }
        if (refusal.isEmpty()) {
            AbilityEffect.run(upkeep, entity, formula, null);
            NeoForge.EVENT_BUS.post(new ResourceConsumeEvent.Post(entity, resources, CostPayment.resources(bill.pay().getData().orElse(List.of()))));
            return;
        }
        // Any refusal turns the toggle off at this game time and is reported as a failed cast is.
        AbilityStorage.setToggled(abilities, ability, false, gameTime);
        AbilityFeedback.reportFailedCast(entity, refusal.get(), refusal.get().resource().orElse(null));
    }

    /**
     * Whether the ability's pulse is due; if so the next one is scheduled {@code interval}
     * ticks on.
     */
    private static boolean due(AbilityAttachment abilities, Holder<Ability> ability, NumberProvider interval, FormulaContext formula, long gameTime) {
        // A new ability starts at ChannelPulse(0), so its first check is due at once.
        ChannelPulse pulse = AbilityStorage.value(abilities, ability, ChannelPulse.class, new ChannelPulse(0), gameTime);
        double ticks = interval.evaluate(formula);
        // A NaN, infinite, zero or negative interval never fires and leaves the schedule as it
        // was.
        if (gameTime < pulse.nextTick() || !Double.isFinite(ticks) || ticks <= 0) return false;
        // Rounds to whole ticks, at least 1: at game time 100, an interval of 2.4 schedules 102
        // and 0.3 schedules 101.
        pulse.set(gameTime + Math.max(1L, Math.round(ticks)));
        return true;
    }

    /**
     * Uses the signal's own game time and formula context rather than building new ones.
     */
    private static void fire(Holder<Ability> ability, TriggerSignal signal) {
        // The dispatcher hands the owner's subscriptions only signals whose actor is the owner.
        if (signal.context().actor() instanceof LivingEntity entity)
            AbilityService.use(ability, entity, entity.getData(SaturnAttachments.ABILITY_HOLDER), entity.getData(SaturnAttachments.RESOURCE_HOLDER), signal.gameTime(), signal.context().formula());
    }

    private static void held(LivingEntity entity, BiConsumer<AbilityAttachment, Long> work) {
        // Runs the work only for entities that already hold an ability attachment, so none is
        // created here.
        entity.getExistingData(SaturnAttachments.ABILITY_HOLDER).ifPresent(abilities -> work.accept(abilities, entity.level().getGameTime()));
    }

    private static boolean every(LivingEntity entity, int ticks) {
        // Adding the entity id staggers entities: with ticks 20, an entity with id 5 runs at game
        // times 15, 35, 55 and so on.
        return (entity.level().getGameTime() + entity.getId()) % ticks == 0;
    }

    private static void report(LivingEntity entity, Result<?> result) {
        // A successful result reports nothing.
        result.getFailure().ifPresent(failure -> AbilityFeedback.reportFailedCast(entity, failure, failure.resource().orElse(null)));
    }
}
