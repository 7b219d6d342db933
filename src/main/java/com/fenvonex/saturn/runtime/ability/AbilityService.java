/*
 * Runs abilities on the server: the gate of checks, then pricing, then paying, then applying
 * effects, for instant uses, timed casts, channelled pulses and toggles. A use posts its Pre event
 * and runs the condition and permission checks, then calls prepare, which evaluates formulas and
 * prices costs without debiting anything. A positive cast time only stores a CastDeadline, and
 * finishCast later repeats preparation and pays. An instant use goes to finishPreparedUse, which
 * checks targets, lets listeners edit resource amounts, commits the payment and ability state, and
 * only then runs effects. Cooldowns, charges, cast deadlines, pulse times and the single
 * channelled-ability slot all live in the AbilityAttachment that each entry point is given.
 */
package com.fenvonex.saturn.runtime.ability;

import com.fenvonex.saturn.api.AbilityHooks;
import com.fenvonex.saturn.attachment.AbilityAttachment;
import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.ability.AbilityApplier;
import com.fenvonex.saturn.data.ability.AbilityEffect;
import com.fenvonex.saturn.data.ability.ActionCarrier;
import com.fenvonex.saturn.data.ability.ChannelSource;
import com.fenvonex.saturn.data.ability.CooldownSource;
import com.fenvonex.saturn.data.ability.ToggleContext;
import com.fenvonex.saturn.data.cost.CostPayment;
import com.fenvonex.saturn.data.cost.Debit;
import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.data.storage.builtin.ChargesDataStorage;
import com.fenvonex.saturn.data.storage.runtime.CastDeadline;
import com.fenvonex.saturn.data.storage.runtime.ChannelPulse;
import com.fenvonex.saturn.event.AbilityUseEvent;
import com.fenvonex.saturn.event.ResourceConsumeEvent;
import com.fenvonex.saturn.profiling.LoggerDispatcher;
import com.fenvonex.saturn.profiling.LoggingLevel;
import com.fenvonex.saturn.profiling.ProfilerScope;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnProfilerSources;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.Failures;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.runtime.resulting.failures.AbilityFailure;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.FormulaContexts;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

public final class AbilityService {
    /**
     * Used only to report exceptions thrown while an applier selects its targets.
     */
    private static final LoggerDispatcher LOGGER = LoggerDispatcher.of(LogUtils.getLogger(), LoggingLevel.ERROR, LoggingLevel.ERROR);

    /**
     * Holds only static methods and is never instantiated.
     */
    private AbilityService() {
    }

    /** Validates and prepares a complete cost package without mutating the character. */
    private static Result<PreparedUse> prepare(Holder<Ability> ability,
                                               AbilityAttachment abilities,
                                               long gameTime, FormulaContext context, LivingEntity payer, boolean requiresGrant,
                                               @Nullable CostPayment payment) {
        Ability definition = ability.value();
        // Callers pass false for carried uses and for finishing a cast. Carried uses are not
        // granted abilities, and a cast can only have started through the granted path, which
        // checked the grant then.
        if (requiresGrant && !abilities.has(ability))
            return Result.failure(AbilityFailure.NOT_GRANTED);
        // The cooldown is tested before any formula is evaluated, so an ability on cooldown never
        // evaluates its cost or time formulas.
        if (AbilityStorage.onCooldown(abilities, ability, gameTime))
            return Result.failure(Failures.COOLDOWN);
        double castTime = definition.castTime().evaluate(context);
        double cooldown = cooldownOf(ability, context);
        // NaN and infinities fail isFinite, so a broken formula yields INVALID_FORMULA rather than
        // a stored nonsense tick count.
        if (!Double.isFinite(castTime) || castTime < 0.0 || !Double.isFinite(cooldown) || cooldown < 0.0)
            return Result.failure(Failures.INVALID_FORMULA);
        long channelInterval = 0;
        if (definition.type() instanceof ChannelSource channel) {
            double interval = channel.channelInterval().evaluate(context);
            // The upper bound keeps the later rounding within long range; zero or negative
            // intervals would make pulses never advance.
            if (!Double.isFinite(interval) || interval <= 0.0 || interval > Long.MAX_VALUE)
                return Result.failure(Failures.INVALID_FORMULA);
            // Rounded, then raised to at least one tick. For example 2.4 becomes 2, and 0.3 rounds
            // to 0 and is lifted to 1.
            channelInterval = Math.max(1L, Math.round(interval));
        }
        Optional<ChargesDataStorage> charges = definition.charges().map(ChargesDataStorage.Settings::declared);
        double chargeBefore = Double.NaN;
        if (charges.isPresent()) {
            double maximum = charges.get().maximum().evaluate(context);
            // With no stored charge storage, or storage without a remaining value, the ability
            // counts as full. A fresh ability with maximum 3 therefore has 3 available.
            double available = AbilityStorage.get(abilities, ability, ChargesDataStorage.class)
                    .map(ChargesDataStorage::remaining).orElseGet(OptionalDouble::empty).orElse(maximum);
            // At least one whole charge must be available, so 0.5 remaining refuses with
            // NO_CHARGES. A maximum below 1 is refused the same way.
            if (!Double.isFinite(maximum) || maximum < 1.0 || !Double.isFinite(available) || available < 1.0)
                return Result.failure(AbilityFailure.NO_CHARGES);
            // Stays NaN when the ability has no charges. It is only read later when consumeCharge
            // is true.
            chargeBefore = available;
        }
        // reserveCost supplies its own payment object; every other path builds a fresh one with
        // the "ABILITY" cost context.
        CostPayment cost = payment != null ? payment : CostPayment.of(CostContext.of(payer, context, "ABILITY"));
        // Pricing and testing both run before any debit. A refusal carries the resource that
        // failed, or null if none is reported.
        Optional<Failure> refusal = cost.price(definition.costs());
        if (refusal.isPresent())
            return Result.failure(refusal.get(), cost.failedResource().orElse(null));
        refusal = cost.test();
        if (refusal.isPresent())
            return Result.failure(refusal.get(), cost.failedResource().orElse(null));
        // Cast time and cooldown are rounded to whole ticks here, so 2.5 becomes 3 and 2.4 becomes
        // 2. Whether a charge is consumed is fixed now, from whether the definition declares
        // charges.
        return Result.success(new PreparedUse(ability, cost, Math.round(castTime), Math.round(cooldown), channelInterval,
                charges.isPresent(), chargeBefore));
    }

    /** Commits state and resource debits after content and events accepted the cast. */
    private static Result<Map<Identifier, Double>> commit(PreparedUse use,
                                                          AbilityAttachment abilities,
                                                          long gameTime) {
        // The cooldown is checked again because listener code for the resource event has run since
        // prepare.
        if (AbilityStorage.onCooldown(abilities, use.ability(), gameTime))
            return Result.failure(Failures.COOLDOWN);
        // Paying is the first change to the character. If it fails, the method returns before
        // applyAbilityState, so no cooldown starts and no charge is spent.
        Result<List<Debit>> payment = use.payment().pay();
        if (payment instanceof Result.FailureResult)
            return Result.failure(payment.getFailure().orElseThrow());
        // Cooldown and charge state are applied only after the debit succeeded.
        applyAbilityState(use, abilities, gameTime);
        // Converts the debits into per-resource amounts for the Post events; missing data becomes
        // an empty map.
        return Result.success(CostPayment.resources(payment.getData().orElse(List.of())));
    }

    public static Result<UseData> use(Holder<Ability> ability,
                                      Entity actor,
                                      AbilityAttachment abilities,
                                      ResourceHolderAttachment resources,
                                      long gameTime, FormulaContext context) {
        // The normal entry point requires the ability to be granted and has no explicit origin.
        return use(ability, actor, abilities, resources, gameTime, context, true, null);
    }

    public static Result<UseData> useCarried(Holder<Ability> ability,
                                             Entity actor,
                                             AbilityAttachment abilities,
                                             ResourceHolderAttachment resources,
                                             long gameTime, FormulaContext context,
                                             @Nullable Vec3 origin) {
        try (ProfilerScope scope = ServerProfiling.scope(SaturnProfilerSources.ABILITY_CAST)) {
            // Carried uses skip the grant check but must be instant, which the private use
            // enforces. The profiler scope closes when the method returns.
            return use(ability, actor, abilities, resources, gameTime, context, false, origin);
        }
    }

    /** Checks that an instant carried ability can be used and paid with the given payment, without committing it. */
    public static Optional<Failure> reserveCost(Holder<Ability> ability,
                                                Entity actor,
                                                AbilityAttachment abilities,
                                                CostPayment payment,
                                                long gameTime, FormulaContext context) {
        // Unlike use, posts no events, skips the permission hook and never pays or changes ability
        // state. It only reports the first failure, or empty when the use would be accepted.
        Ability definition = ability.value();
        // The same entity variables and damage_multiplier that a carried use adds.
        if (actor instanceof LivingEntity living)
            context = withAbilityScaling(living, ability, FormulaContexts.forEntity(living, context));
        // Casting and channelled abilities cannot be carried, matching the rejection in the
        // private use.
        if (definition.castTime().evaluate(context) > 0 || definition.type() instanceof ChannelSource)
            return Optional.of(AbilityFailure.CARRIED_NOT_INSTANT);
        if (!definition.condition().test(actor, context))
            return Optional.of(Failures.CONDITION_FAILED);
        // The prepared use is thrown away, so only the pricing and test of the caller's payment
        // are applied.
        Result<PreparedUse> prepared = prepare(ability, abilities, gameTime, context,
                actor instanceof LivingEntity living ? living : null, false, payment);
        return prepared.getFailure();
    }

    private static Result<UseData> use(Holder<Ability> ability,
                                       Entity actor,
                                       AbilityAttachment abilities,
                                       ResourceHolderAttachment resources,
                                       long gameTime, FormulaContext context,
                                       boolean requiresGrant,
                                       @Nullable Vec3 origin) {
        // Client-side calls are refused before any state or event is touched.
        if (actor.level().isClientSide())
            return Result.failure(Failures.SERVER_ONLY);
        Ability definition = ability.value();
        // Entity variables are added first and damage_multiplier second, so the multiplier value
        // is the one that ends up in the context.
        if (actor instanceof LivingEntity living) {
            context = FormulaContexts.forEntity(living, context);
            context = withAbilityScaling(living, ability, context);
        }
        // Checked before the Pre event, so listeners never see a carried use that would be refused
        // anyway.
        if (!requiresGrant && (definition.castTime().evaluate(context) > 0 || definition.type() instanceof ChannelSource))
            return Result.failure(AbilityFailure.CARRIED_NOT_INSTANT);
        // Order matters: cancellation by listeners, then the data-defined condition, then the
        // permission hook, then cost preparation.
        if (NeoForge.EVENT_BUS.post(new AbilityUseEvent.Pre(actor, ability, context)).isCanceled())
            return Result.failure(Failures.CANCELLED);
        if (!definition.condition().test(actor, context))
            return Result.failure(Failures.CONDITION_FAILED);
        if (!AbilityHooks.get().validate(definition, actor, context))
            return Result.failure(AbilityFailure.PERMISSION_DENIED);

        Result<PreparedUse> prepared = prepare(ability, abilities, gameTime, context,
                actor instanceof LivingEntity living ? living : null, requiresGrant, null);
        if (prepared instanceof Result.FailureResult)
            return Result.failure(prepared.getFailure().orElseThrow());
        PreparedUse preparedUse = prepared.getData().orElseThrow();
        // Starting a cast pays nothing. The prepared payment is discarded and finishCast prices
        // costs again at the deadline. At game time 1000 with a 40-tick cast, the deadline is
        // 1040; Math.addExact throws rather than wrapping on overflow.
        if (preparedUse.castTimeTicks() > 0) {
            AbilityStorage.value(abilities, ability, CastDeadline.class, new CastDeadline(Double.MAX_VALUE), gameTime)
                    .start(Math.addExact(gameTime, preparedUse.castTimeTicks()));
            return Result.success(UseData.CASTING);
        }
        // Zero cast time resolves immediately, with the carried origin if there is one.
        return finishPreparedUse(preparedUse, definition, actor, abilities, resources, gameTime, context, origin);
    }

    /** Finishes a previously started cast once its deadline has passed, paying its costs at that point. */
    public static Result<UseData> finishCast(Holder<Ability> ability,
                                             Entity actor,
                                             AbilityAttachment abilities,
                                             ResourceHolderAttachment resources,
                                             long gameTime, FormulaContext context) {
        try (ProfilerScope scope = ServerProfiling.scope(SaturnProfilerSources.ABILITY_CAST)) {
            if (actor.level().isClientSide())
                return Result.failure(Failures.SERVER_ONLY);
            Ability definition = ability.value();
            if (actor instanceof LivingEntity living) {
                context = FormulaContexts.forEntity(living, context);
                context = withAbilityScaling(living, ability, context);
            }
            // Until the deadline passes, CASTING is reported and nothing changes.
            if (!AbilityStorage.castDue(abilities, ability, gameTime))
                return Result.success(UseData.CASTING);
            // The cast is cleared before the checks below. A failing condition or permission
            // therefore ends the cast instead of retrying it on each later call.
            AbilityStorage.clearCast(abilities, ability, gameTime);
            if (!definition.condition().test(actor, context))
                return Result.failure(Failures.CONDITION_FAILED);
            if (!AbilityHooks.get().validate(definition, actor, context))
                return Result.failure(AbilityFailure.PERMISSION_DENIED);
            // prepare re-evaluates cast time, but its result is not used here, so a due cast
            // resolves even if its cast time would now be positive. Cooldown, charges and costs
            // are all checked again.
            Result<PreparedUse> prepared = prepare(ability, abilities, gameTime, context,
                    actor instanceof LivingEntity living ? living : null, false, null);
            if (prepared instanceof Result.FailureResult)
                return Result.failure(prepared.getFailure().orElseThrow());
            return finishPreparedUse(prepared.getData().orElseThrow(), definition, actor,
                    abilities, resources, gameTime, context, null);
        }
    }

    private static Result<UseData> finishPreparedUse(PreparedUse preparedUse,
                                                     Ability definition,
                                                     Entity actor,
                                                     AbilityAttachment abilities,
                                                     ResourceHolderAttachment resources,
                                                     long gameTime,
                                                     FormulaContext context,
                                                     @Nullable Vec3 origin) {
        // Target reachability is checked before the resource event, so an applier with no target
        // costs nothing.
        Optional<Failure> unreached = applierFailure(definition, actor, context, origin);
        if (unreached.isPresent())
            return Result.failure(unreached.get());

        // Listeners receive the planned amounts and may cancel or rewrite them. The amounts read
        // back from the event replace the payment's amounts, and that step can itself refuse.
        ResourceConsumeEvent.Pre resourceEvent = new ResourceConsumeEvent.Pre(actor, resources, preparedUse.payment().resources());
        if (NeoForge.EVENT_BUS.post(resourceEvent).isCanceled())
            return Result.failure(Failures.CANCELLED);
        Optional<Failure> edited = preparedUse.payment().replaceResourceAmounts(resourceEvent.getAmounts());
        if (edited.isPresent())
            return Result.failure(edited.get());

        // Only after commit has changed the character do channel state, effects and Post events
        // follow.
        Result<Map<Identifier, Double>> committed = commit(preparedUse, abilities, gameTime);
        if (committed instanceof Result.FailureResult)
            return Result.failure(committed.getFailure().orElseThrow());
        // Only one channelled ability is held at a time, so starting one replaces any other. The
        // first pulse is due one interval later; at time 1000 with a 20-tick interval, that is
        // 1020.
        if (definition.type() instanceof ChannelSource) {
            abilities.setChannelledAbility(preparedUse.ability());
            AbilityStorage.value(abilities, preparedUse.ability(), ChannelPulse.class, new ChannelPulse(0), gameTime)
                    .set(Math.addExact(gameTime, preparedUse.channelIntervalTicks()));
        }
        // Effects run only after payment succeeded, so a failed commit never triggers them.
        executeEffects(definition, actor, context, origin);
        Map<Identifier, Double> amounts = committed.getData().orElse(Map.of());
        // Both Post events carry the amounts actually debited, not the amounts first planned.
        NeoForge.EVENT_BUS.post(new ResourceConsumeEvent.Post(actor, resources, amounts));
        NeoForge.EVENT_BUS.post(new AbilityUseEvent.Post(actor, preparedUse.ability(), context, amounts));
        if (actor instanceof ServerPlayer player)
            AbilityHooks.get().onCommitted(player, preparedUse.ability());
        // Non-casting result with the debited amounts.
        return Result.success(new UseData(false, amounts));
    }

    /** Activation check for a toggled ability: validates, pays the costs and starts the cooldown. */
    public static Optional<Failure> gate(ToggleContext context) {
        Holder<Ability> ability = context.ability();
        LivingEntity holder = context.holder();
        if (holder.level().isClientSide())
            return Optional.of(Failures.SERVER_ONLY);
        // Reads the holder's own attachment and game time instead of taking them as arguments like
        // the other entry points.
        AbilityAttachment abilities = holder.getData(SaturnAttachments.ABILITY_HOLDER);
        long gameTime = holder.level().getGameTime();
        FormulaContext formula = context.formula();
        Ability definition = ability.value();
        // Toggles always require a grant.
        if (!abilities.has(ability))
            return Optional.of(AbilityFailure.NOT_GRANTED);
        if (AbilityStorage.onCooldown(abilities, ability, gameTime))
            return Optional.of(Failures.COOLDOWN);
        if (!definition.condition().test(holder, formula))
            return Optional.of(Failures.CONDITION_FAILED);
        double cooldown = cooldownOf(ability, formula);
        if (!Double.isFinite(cooldown) || cooldown < 0.0)
            return Optional.of(Failures.INVALID_FORMULA);
        CostPayment plan = CostPayment.of(CostContext.of(holder, formula, "ABILITY"));
        Optional<Failure> refusal = plan.price(definition.costs());
        if (refusal.isPresent())
            return refusal;
        Result<List<Debit>> payment = plan.pay();
        if (payment instanceof Result.FailureResult)
            return payment.getFailure();
        // A zero cooldown starts nothing here, whereas applyAbilityState starts one even for zero
        // ticks.
        if (cooldown > 0.0)
            AbilityStorage.startCooldown(abilities, ability, cooldown, gameTime);
        return Optional.empty();
    }

    /**
     * Only types implementing CooldownSource have a cooldown; every other type counts as 0.
     */
    private static double cooldownOf(Holder<Ability> ability, FormulaContext context) {
        return ability.value().type() instanceof CooldownSource source
                ? source.cooldown().evaluate(context) : 0.0;
    }

    /** Executes one due channel pulse; a WAITING result means the next pulse tick has not arrived. */
    public static Result<ChannelData> tickChannel(Holder<Ability> ability,
                                                  Entity actor,
                                                  AbilityAttachment abilities,
                                                  ResourceHolderAttachment resources,
                                                  long gameTime, FormulaContext context) {
        // Every stopping failure clears the channel slot before returning, so the channel ends
        // whenever a pulse cannot be completed.
        try (ProfilerScope scope = ServerProfiling.scope(SaturnProfilerSources.ABILITY_CHANNEL)) {
            Ability definition = ability.value();
            if (actor instanceof LivingEntity living)
                context = withAbilityScaling(living, ability, FormulaContexts.forEntity(living, context));
            // Channelling a different ability, or nothing, reports INACTIVE without touching
            // state.
            if (abilities.channelledAbility().filter(ability::equals).isEmpty())
                return Result.success(ChannelData.INACTIVE);
            // Losing the grant, or a definition whose type is no longer a channel, ends the
            // channel.
            if (!abilities.has(ability)
                    || !(definition.type() instanceof ChannelSource channel)) {
                stopChannel(abilities);
                return Result.failure(AbilityFailure.NOT_GRANTED);
            }
            // With no stored pulse time, the current game time is used, so the pulse is due at
            // once. The stored double is rounded to a tick.
            long nextTick = Math.round(AbilityStorage.get(abilities, ability, ChannelPulse.class)
                    .map(ChannelPulse::nextTick).orElse((double) gameTime));
            if (gameTime < nextTick)
                return Result.success(new ChannelData(ChannelData.State.WAITING, nextTick, Map.of()));
            // The condition is checked on every pulse, not only when channelling starts.
            if (!definition.condition().test(actor, context)) {
                stopChannel(abilities);
                return Result.failure(Failures.CONDITION_FAILED);
            }
            // The interval is re-evaluated each pulse, so it can change while channelling, with
            // the same validity rules as prepare.
            double interval = channel.channelInterval().evaluate(context);
            if (!Double.isFinite(interval) || interval <= 0.0 || interval > Long.MAX_VALUE) {
                stopChannel(abilities);
                return Result.failure(Failures.INVALID_FORMULA);
            }
            // Upkeep is priced under its own "CHANNEL_UPKEEP" context, separate from the ability's
            // activation costs.
            CostContext upkeepContext = CostContext.of(actor instanceof LivingEntity living ? living : null,
                    context, "CHANNEL_UPKEEP");
            CostPayment upkeep = CostPayment.of(upkeepContext);
            Optional<Failure> unpaid = upkeep.price(channel.upkeepCosts());
            if (unpaid.isPresent()) {
                stopChannel(abilities);
                return Result.failure(unpaid.get());
            }
            ResourceConsumeEvent.Pre resourceEvent = new ResourceConsumeEvent.Pre(
                    actor, resources, upkeep.resources());
            if (NeoForge.EVENT_BUS.post(resourceEvent).isCanceled()) {
                stopChannel(abilities);
                return Result.failure(Failures.CANCELLED);
            }
            Optional<Failure> edited = upkeep.replaceResourceAmounts(resourceEvent.getAmounts());
            if (edited.isPresent()) {
                stopChannel(abilities);
                return Result.failure(edited.get());
            }
            // There is no test step after pricing; a failed payment is reported and stops the
            // channel.
            Result<List<Debit>> payment = upkeep.pay();
            if (payment instanceof Result.FailureResult) {
                stopChannel(abilities);
                return Result.failure(payment.getFailure().orElseThrow());
            }
            // Pulse effects always run without an origin.
            executeEffects(definition, actor, context, null);
            Map<Identifier, Double> amounts = CostPayment.resources(payment.getData().orElse(List.of()));
            NeoForge.EVENT_BUS.post(new ResourceConsumeEvent.Post(actor, resources, amounts));
            // At time 500 with an interval of 20, the next pulse is 520. An interval of 0.4 rounds
            // to 0 and becomes 1.
            long intervalTicks = Math.max(1L, Math.round(interval));
            long followingTick = Math.addExact(gameTime, intervalTicks);
            AbilityStorage.value(abilities, ability, ChannelPulse.class, new ChannelPulse(0), gameTime)
                    .set(followingTick);
            return Result.success(new ChannelData(ChannelData.State.PULSED, followingTick, amounts));
        }
    }

    /**
     * Clears the slot whichever ability holds it, and returns whether one was active. The stored
     * pulse time is left as is; a later channel start overwrites it.
     */
    public static boolean stopChannel(AbilityAttachment abilities) {
        if (abilities.channelledAbility().isEmpty())
            return false;
        abilities.setChannelledAbility(null);
        return true;
    }

    /**
     * Returns false when no cast is pending. Nothing needs refunding, because cast costs are only
     * paid in finishCast.
     */
    public static boolean cancelCast(Holder<Ability> ability,
                                     AbilityAttachment abilities,
                                     long gameTime) {
        if (!AbilityStorage.hasCast(abilities, ability))
            return false;
        AbilityStorage.clearCast(abilities, ability, gameTime);
        return true;
    }

    private static void executeEffects(Ability definition, Entity actor, FormulaContext context,
                                       @Nullable Vec3 origin) {
        // What an ability does is determined by its type; the origin is null except for carried
        // uses.
        AbilityEffect.run(definition.type(), actor, context, origin);
    }

    private static Optional<Failure> applierFailure(Ability definition, Entity actor, FormulaContext context,
                                                    @Nullable Vec3 origin) {
        // Only applier types need a target check; all other types pass.
        if (definition.type() instanceof AbilityApplier applier) {
            // The applied payload must itself be an action-carrying ability, otherwise the use
            // reports NOT_APPLICABLE.
            if (!(applier.payload().value().type() instanceof ActionCarrier))
                return Optional.of(Failures.NOT_APPLICABLE);
            try {
                // One reachable target is enough; findAny stops the stream there.
                return applier.reach(actor, context, origin).findAny().isPresent()
                        ? Optional.empty() : Optional.of(Failures.NO_TARGET);
            } catch (RuntimeException exception) {
                LOGGER.log("Ability target selection failed", exception);
                return Optional.of(Failures.INVALID_FORMULA);
            }
        }
        return Optional.empty();
    }

    private static void applyAbilityState(PreparedUse use, AbilityAttachment abilities, long gameTime) {
        Holder<Ability> ability = use.ability();
        // The cooldown starts even when it rounds to zero ticks.
        AbilityStorage.startCooldown(abilities, ability, use.cooldownTicks(), gameTime);
        if (use.consumeCharge()) {
            // Falls back to the built-in instance only if the definition no longer declares
            // charges.
            ChargesDataStorage declaration = ability.value().charges()
                    .map(ChargesDataStorage.Settings::declared).orElse(ChargesDataStorage.INSTANCE);
            // The remaining count is set from the value read at prepare rather than decremented
            // from the current one, and is clamped at zero. Going from 3 before leaves 2.
            AbilityStorage.charges(abilities, ability, declaration, gameTime)
                    .setRemaining(Math.max(0.0, use.chargeBefore() - 1.0), gameTime);
        }
    }

    private static FormulaContext withAbilityScaling(LivingEntity actor, Holder<Ability> ability, FormulaContext context) {
        // The hook's multiplier for this actor and ability is exposed to formulas as
        // damage_multiplier.
        return context.with("damage_multiplier", AbilityHooks.get().damageMultiplier(actor, ability));
    }

    /** Evaluated use data retained between resolution and commit validation. */
    public record PreparedUse(Holder<Ability> ability, CostPayment payment,
                              long castTimeTicks, long cooldownTicks, long channelIntervalTicks,
                              boolean consumeCharge, double chargeBefore) {
    }

    /** Result of a use attempt, including whether it began a cast or actually resolved. */
    public record UseData(boolean casting, Map<Identifier, Double> amounts) {
        /**
         * Shared result for a cast that started or is still pending: casting is true and no
         * amounts were paid.
         */
        public static final UseData CASTING = new UseData(true, Map.of());
    }

    /** Observable outcome of one channel service tick. */
    public record ChannelData(ChannelData.State state, long nextTick, Map<Identifier, Double> amounts) {
        /**
         * A nextTick of -1 means no pulse is scheduled.
         */
        public static final ChannelData INACTIVE =
                new ChannelData(State.INACTIVE, -1, Map.of());

        /**
         * WAITING carries the tick the pulse is due; PULSED carries the next scheduled tick and
         * the upkeep actually paid.
         */
        public enum State { INACTIVE, WAITING, PULSED, STOPPED }
    }

}
