/*
 * Answers what an entity's wheel can offer: which usable abilities a source grants, which
 * equipment stack carries each one, whether an entry is placed in the entity's layout, and whether
 * only the hands grant an ability. Every query reads attachments with getExistingData. An entity
 * without the ability-holder or layout attachment therefore gets empty or false answers, and no
 * query creates an attachment.
 */
package com.fenvonex.saturn.runtime.wheel;

import com.fenvonex.saturn.api.AbilityHooks;
import com.fenvonex.saturn.api.wheel.WheelEntryKind;
import com.fenvonex.saturn.api.wheel.WheelSource;
import com.fenvonex.saturn.attachment.WheelLayoutAttachment;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.ability.AbilityActivationService;
import com.fenvonex.saturn.util.HolderHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * What each wheel source offers an entity and which stacks carry those abilities; read on
 * both sides.
 */
public final class WheelSources {
    private WheelSources() {
    }

    public static boolean offers(LivingEntity actor, WheelSource source, WheelEntryKind kind, Identifier id) {
        return source.offers(actor, kind, id);
    }

    public static Optional<ItemStack> carrier(LivingEntity actor, WheelSource source, Holder<Ability> ability) {
        // Builds the whole carrier map for one lookup; empty when no stack of the source grants
        // the ability.
        return Optional.ofNullable(carriers(actor, source).get(ability));
    }

    public static boolean inLayout(LivingEntity actor, WheelEntryKind kind, Identifier id) {
        // False when there is no layout attachment, no stored layout, or no slot equal to the
        // kind-and-id slot.
        return actor.getExistingData(SaturnAttachments.WHEEL_LAYOUT).flatMap(WheelLayoutAttachment::layout)
                .filter(layout -> layout.slots().contains(WheelSlot.of(kind, id))).isPresent();
    }

    public static boolean granted(LivingEntity actor, WheelSource source, WheelEntryKind kind, Identifier id) {
        // Only the ability kind can be granted; every other kind gives false. The id is compared
        // with each usable ability's id from HolderHelper.id.
        return kind.is(WheelEntryKinds.ABILITY) && abilities(actor, source).stream().anyMatch(ability -> HolderHelper.id(ability).equals(id));
    }

    /** Each ability an item of the source's equipment grants, with the first such stack. */
    public static Map<Holder<Ability>, ItemStack> carriers(LivingEntity actor, WheelSource source) {
        Map<Holder<Ability>, ItemStack> carriers = new LinkedHashMap<>();
        // Equipment order matters: putIfAbsent keeps the first stack, so an ability granted by two
        // stacks maps to the earlier one, and the map lists abilities in the order first seen.
        for (ItemStack stack : source.equipment(actor))
            if (!stack.isEmpty())
                for (Holder<Ability> ability : AbilityHooks.get().itemAbilities(actor, stack)) carriers.putIfAbsent(ability, stack);
        return carriers;
    }

    /** Every held ability a press can use. */
    public static List<Holder<Ability>> abilities(LivingEntity actor) {
        // Covers every held ability, whichever grant source holds it, kept only where
        // AbilityActivationService.togglable allows.
        return actor.getExistingData(SaturnAttachments.ABILITY_HOLDER).map(abilities -> abilities.sources().keys().stream()
                .filter(AbilityActivationService::togglable).toList()).orElse(List.of());
    }

    /** The held abilities the source's grant sources hold that a press can use, once each. */
    public static List<Holder<Ability>> abilities(LivingEntity actor, WheelSource source) {
        // Grant sources are walked in the source's order, and distinct keeps the first appearance,
        // so an ability held by two grant sources is listed once.
        return actor.getExistingData(SaturnAttachments.ABILITY_HOLDER).map(abilities -> source.grantSources(actor).stream()
                .flatMap(grant -> abilities.sources().keysHeldBy(grant).stream()).distinct()
                .filter(AbilityActivationService::togglable).toList()).orElse(List.of());
    }

    /** Whether only the stacks in the hands grant the ability, so it leaves with them. */
    public static boolean handOnly(LivingEntity actor, Holder<Ability> ability) {
        List<Identifier> hands = Stream.of(WheelSourceTypes.MAIN_HAND, WheelSourceTypes.OFF_HAND)
                .flatMap(source -> source.grantSources(actor).stream()).toList();
        // Collects every grant source that holds the ability.
        List<Identifier> holding = actor.getExistingData(SaturnAttachments.ABILITY_HOLDER).map(abilities -> abilities.sources().allSources()
                .stream().filter(grant -> abilities.sources().keysHeldBy(grant).contains(ability)).toList()).orElse(List.of());
        // Example: an ability held through a main-hand grant and an armor grant gives false,
        // because the armor grant is not a hand source; an ability not held at all gives false
        // because holding is empty.
        return !holding.isEmpty() && hands.containsAll(holding);
    }
}
