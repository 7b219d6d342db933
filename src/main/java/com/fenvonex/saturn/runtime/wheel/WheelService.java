/*
 * Checks wheel data that a player sends to the server and runs the entries they pick. Layouts are
 * cleaned slot by slot against the registries, and armed values are kept within bounds. Before
 * handing an entry to its entry kind, trigger confirms that the entry still exists and that its
 * source still offers it. The ability paths, press and directed, look up the ability holder, check
 * it, and activate it with the carrier the source supplies, showing any refusal on the action bar
 * and returning false.
 */
package com.fenvonex.saturn.runtime.wheel;

import com.fenvonex.saturn.api.wheel.WheelEntryKind;
import com.fenvonex.saturn.api.wheel.WheelSource;
import com.fenvonex.saturn.attachment.AbilityAttachment;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnDatapackRegistries;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.runtime.ability.AbilityActivationService;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.runtime.resulting.failures.AbilityFailure;
import com.fenvonex.saturn.util.OptionalBoolean;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public final class WheelService {
    /**
     * Upper bound for an accepted armed value; sanitizeArmed keeps 0 through 4096 inclusive.
     */
    public static final int MAX_ARMED = 4096;

    private WheelService() {
    }

    public static WheelLayout sanitize(ServerPlayer player, @Nullable WheelLayout submitted) {
        if (submitted == null) return WheelLayout.EMPTY;
        // Each submitted slot maps to exactly one output slot, so the cleaned layout keeps the
        // submitted positions; 12 is only the initial capacity.
        List<WheelSlot> slots = new ArrayList<>(12);
        // A slot becomes EMPTY when it is already empty or when its kind can no longer find its id
        // in the server's registries.
        for (WheelSlot slot : submitted.slots())
            slots.add(slot.isEmpty() || !slot.kind().exists(player.level().registryAccess(), slot.id()) ? WheelSlot.EMPTY : slot);
        return new WheelLayout(slots);
    }

    public static OptionalInt sanitizeArmed(@Nullable Integer submitted) {
        // Null, negative or oversized input yields empty: -1 and 4097 are rejected, while 0 and
        // 4096 pass.
        return submitted == null || submitted < 0 || submitted > MAX_ARMED
                ? OptionalInt.empty()
                : OptionalInt.of(submitted);
    }

    public static boolean trigger(ServerPlayer player, @Nullable WheelSource source, @Nullable WheelEntryKind kind, @Nullable Identifier id) {
        // Without an explicit wanted state, the entry kind's plain trigger is used.
        return trigger(player, source, kind, id, Optional.empty());
    }

    public static boolean trigger(ServerPlayer player, @Nullable WheelSource source, @Nullable WheelEntryKind kind, @Nullable Identifier id, Optional<Boolean> enabled) {
        // Incomplete requests are dropped silently, with no message to the player.
        if (source == null || kind == null || id == null) return false;
        // An entry that is gone from the registries, or that its source no longer offers, gets a
        // stale-entry message on the action bar.
        if (!kind.exists(player.level().registryAccess(), id)
                || !WheelSources.offers(player, source, kind, id)) {
            player.sendSystemMessage(Component.translatable("actionbar.saturn.wheel.stale_entry"), true);
            return false;
        }
        // When a value is present, the kind is asked to reach that state through directed;
        // otherwise it is simply triggered.
        return enabled.map(value -> kind.directed(player, source, id, value))
                .orElseGet(() -> kind.trigger(player, source, id));
    }

    public static boolean press(ServerPlayer player, WheelSource source, Identifier id) {
        Holder<Ability> ability = SaturnDatapackRegistries.holder(player.registryAccess(),
                SaturnResourceKeys.ABILITY, id).orElse(null);
        // Abilities that togglable rejects are refused with the UNAVAILABLE message before any
        // grant check.
        if (!AbilityActivationService.togglable(ability))
            return refuse(player, AbilityFailure.UNAVAILABLE.message());
        return activate(player, source, ability);
    }

    public static boolean directed(ServerPlayer player, WheelSource source, Identifier id, boolean wanted) {
        Holder<Ability> ability = SaturnDatapackRegistries.holder(player.registryAccess(),
                SaturnResourceKeys.ABILITY, id).orElse(null);
        // Unlike press, both a non-togglable ability and an ungranted one report NOT_GRANTED here.
        if (!AbilityActivationService.togglable(ability)
                || !player.getData(SaturnAttachments.ABILITY_HOLDER).has(ability))
            return refuse(player, AbilityFailure.NOT_GRANTED.message());
        // An empty state is refused with the UNAVAILABLE message.
        OptionalBoolean state = AbilityActivationService.state(player, ability);
        if (state.isEmpty())
            return refuse(player, AbilityFailure.UNAVAILABLE.message());
        // If the state already matches, this succeeds without activating; for example, state true
        // and wanted false leads to one activation.
        return state.getAsBoolean() == wanted || activate(player, source, ability);
    }

    private static boolean activate(ServerPlayer player, WheelSource source, Holder<Ability> ability) {
        // The grant is checked here because press reaches this method without checking it first.
        if (!player.getData(SaturnAttachments.ABILITY_HOLDER).has(ability))
            return refuse(player, AbilityFailure.NOT_GRANTED.message());
        // When the source supplies no carrier, null is passed as the carrier.
        var result = AbilityActivationService.activate(player, ability, WheelSources.carrier(player, source, ability).orElse(null));
        // Any result that is not a success must carry a Failure, since orElseThrow throws
        // otherwise; that failure's message becomes the refusal reason.
        return result instanceof Result.SuccessResult
                || refuse(player, result.getFailure().orElseThrow().message());
    }

    private static boolean refuse(ServerPlayer player, Component reason) {
        // The reason is wrapped in the use_failed message and shown on the action bar; returning
        // false lets callers return this call directly.
        player.sendSystemMessage(Component.translatable("actionbar.saturn.wheel.use_failed", reason), true);
        return false;
    }
}
