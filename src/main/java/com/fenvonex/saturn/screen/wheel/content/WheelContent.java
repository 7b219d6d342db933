package com.fenvonex.saturn.screen.wheel.content;

import com.fenvonex.saturn.api.wheel.WheelEntryKind;
import com.fenvonex.saturn.api.wheel.WheelEntryProvider;
import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.api.wheel.WheelSource;
import com.fenvonex.saturn.attachment.WheelLayoutAttachment;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.network.payload.WheelLayoutC2SPayload;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.ability.AbilityActivationService;
import com.fenvonex.saturn.runtime.wheel.WheelEntryKinds;
import com.fenvonex.saturn.runtime.wheel.WheelLayout;
import com.fenvonex.saturn.runtime.wheel.WheelSlot;
import com.fenvonex.saturn.runtime.wheel.WheelSourceTypes;
import com.fenvonex.saturn.runtime.wheel.WheelSources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * Client-side content acquisition for the wheel.
 *
 * <p>Rendering consumes the opaque {@link WheelMenuEntry}; this class owns the
 * registered Kind providers and never gives the renderer a raw ability, item, or
 * item location.
 */
public final class WheelContent {
    /**
     * Entries are keyed by kind id. Insertion order is the registration order, which in turn
     * orders the collected options.
     */
    private static final Map<Identifier, WheelEntryProvider> PROVIDERS = new LinkedHashMap<>();

    static {
        // Abilities are built in; other Kinds register through the same path.
        register(WheelEntryKinds.ABILITY, new WheelEntryProvider() {
            @Override
            public List<WheelMenuEntry> options(Player player) {
                // Options exclude hand-only abilities. The available list includes them, so a
                // hand-only ability that is already placed still resolves.
                return abilities(player, WheelSourceTypes.CONFIGURED, true);
            }

            @Override
            public List<WheelMenuEntry> available(Player player) {
                return pool(player);
            }
        });
    }

    private WheelContent() {
    }

    public static synchronized void register(WheelEntryKind kind, WheelEntryProvider provider) {
        // The first provider registered for a kind wins, and later ones for the same id are
        // ignored.
        PROVIDERS.putIfAbsent(kind.id(), provider);
        WheelEntryKinds.register(kind);
    }

    private static synchronized Map<Identifier, WheelEntryProvider> providers() {
        // Returns a copy, so providers run outside the lock and a registration during collection
        // cannot disturb the iteration.
        return new LinkedHashMap<>(PROVIDERS);
    }

    /** Every entry the registered providers offer for placing in the layout. */
    public static List<WheelMenuEntry> options(@Nullable Player player) {
        return collect(player, true);
    }

    /**
     * The single enumeration the options and the configured entries rest on, so the
     * two only differ in the method a provider is asked. An entry whose kind is not
     * the one its provider was registered for is dropped.
     */
    private static List<WheelMenuEntry> collect(@Nullable Player player, boolean options) {
        if (player == null) return List.of();
        Map<WheelSlot, WheelMenuEntry> entries = new LinkedHashMap<>();
        providers().forEach((kind, provider) -> {
            // When two entries share a slot, the first one collected is kept.
            for (WheelMenuEntry entry : options ? provider.options(player) : provider.available(player))
                if (entry != null && entry.kind().id().equals(kind))
                    // Namespace isolation is structural because the slot's kind is the
                    // registered identity, not text supplied by the provider.
                    entries.putIfAbsent(WheelSlot.of(entry.kind(), entry.id()), entry);
        });
        return List.copyOf(entries.values());
    }

    /** The twelve-slot runtime presentation for an active source. */
    public static List<WheelMenuEntry> entries(@Nullable Player player, WheelSource source) {
        if (player == null) return List.of();
        // A source that is not configured lists its abilities directly instead of following the
        // layout.
        if (!source.configured()) return abilities(player, source, false);

        Map<WheelSlot, WheelMenuEntry> found = new HashMap<>();
        for (WheelMenuEntry entry : collect(player, false)) found.put(WheelSlot.of(entry.kind(), entry.id()), entry);

        List<WheelMenuEntry> slots = new ArrayList<>(12);
        // There is one element per layout slot, which is null where the slot is empty or nothing
        // matches. An unmodifiable view is used here because List.copyOf rejects nulls.
        for (WheelSlot slot : layoutFor(player).slots()) slots.add(found.get(slot));
        return Collections.unmodifiableList(slots);
    }

    /**
     * Every Ability-backed entry available to the player for the configured source,
     * including hand-only ones.
     */
    public static List<WheelMenuEntry> pool(@Nullable Player player) {
        return player == null ? List.of() : abilities(player, WheelSourceTypes.CONFIGURED, false);
    }

    private static List<WheelMenuEntry> abilities(Player player, WheelSource source, boolean editable) {
        Map<Holder<Ability>, ItemStack> carriers = WheelSources.carriers(player, source);
        List<Holder<Ability>> abilities = source.configured() ? WheelSources.abilities(player) : WheelSources.abilities(player, source);
        List<WheelMenuEntry> result = new ArrayList<>();
        for (var ability : abilities)
            // A hand-only Ability may be shown but cannot be placed in the layout.
            if (!editable || !WheelSources.handOnly(player, ability))
                result.add(new AbilityWheelEntry(ability, carriers.get(ability), AbilityActivationService.state(player, ability)));
        return List.copyOf(result);
    }

    public static WheelLayout layoutFor(@Nullable Player player) {
        // With no player, no attachment, or no stored layout, the result is the empty layout.
        return player == null ? WheelLayout.EMPTY : player
                .getExistingData(SaturnAttachments.WHEEL_LAYOUT)
                .flatMap(WheelLayoutAttachment::layout).orElse(WheelLayout.EMPTY);
    }

    /**
     * Submits the configured layout and makes the selection sync resend the
     * current selection.
     */
    public static void save(WheelLayout layout) {
        ClientPacketDistributor.sendToServer(new WheelLayoutC2SPayload(layout));
        // Clears the last-sent selection so the next tick resends it along with the new layout.
        WheelSelectionSync.republish();
    }
}
