/*
 * Declares Saturn's six datapack-loaded registries when NeoForge fires
 * DataPackRegistryEvent.NewRegistry, and records each key in call order. It also offers static
 * lookups that read entries from any HolderLookup.Provider. holders throws when the registry is
 * missing from that provider, while holder and get return empty for an id that is absent.
 */
package com.fenvonex.saturn.registry;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.information.InformationGroup;
import com.fenvonex.saturn.data.information.InformationRow;
import com.fenvonex.saturn.data.item.IncompleteMarker;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.data.trigger.TriggerRule;
import com.mojang.serialization.Codec;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;

/** Saturn datapack registries and data accessors. */
@EventBusSubscriber
public final class SaturnDatapackRegistries {
    /**
     * Filled only by register, in the order of the calls below, and empty until the event has
     * fired.
     */
    private static final List<ResourceKey<? extends Registry<?>>> KEYS = new LinkedList<>();

    /** Registers Saturn's dynamic datapack registries. */
    @SubscribeEvent
    public static void newDatapackRegistries(DataPackRegistryEvent.NewRegistry event) {
        register(event, SaturnResourceKeys.INFORMATION_ROW, InformationRow.DIRECT_CODEC);
        register(event, SaturnResourceKeys.INFORMATION_GROUP, InformationGroup.DIRECT_CODEC);
        register(event, SaturnResourceKeys.RESOURCE, Resource.DIRECT_CODEC);
        register(event, SaturnResourceKeys.ABILITY, Ability.DIRECT_CODEC);
        register(event, SaturnResourceKeys.TRIGGER, TriggerRule.DIRECT_CODEC);
        register(event, SaturnResourceKeys.INCOMPLETE, IncompleteMarker.CODEC);
    }

    /** Creates a synced datapack registry and records its key. */
    private static <T> void register(DataPackRegistryEvent.NewRegistry event, ResourceKey<Registry<T>> key, Codec<T> codec) {
        // The same codec is passed both for decoding from disk and for network sync, so clients
        // receive the full entry data.
        event.dataPackRegistry(key, codec, codec);
        // Recorded only after the registry has been declared with the event.
        KEYS.add(key);
    }

    /** @return Saturn's registry keys. */
    public static List<ResourceKey<? extends Registry<?>>> registries() {
        // Returns the live list, not a copy, so it reflects every register call made so far.
        return KEYS;
    }

    /** Looks up every entry in a Saturn datapack registry. */
    public static <T> Stream<Holder.Reference<T>> holders(HolderLookup.Provider access, ResourceKey<? extends Registry<T>> key) {
        // lookupOrThrow fails when the provider has no such registry, for example one built before
        // the event ran.
        return access.lookupOrThrow(key).listElements();
    }

    /** Looks up one Saturn datapack object. */
    public static <T> Optional<Holder<T>> holder(HolderLookup.Provider access, ResourceKey<? extends Registry<T>> key,
            Identifier id) {
        // access.get yields a Holder.Reference, and the identity map widens it to Holder<T>.
        return access.get(ResourceKey.create(key, id)).map(holder -> holder);
    }

    /** Looks up one Saturn datapack object value. */
    public static <T> Optional<T> get(HolderLookup.Provider access, ResourceKey<? extends Registry<T>> key,
            Identifier id) {
        // Empty when no entry has that id; otherwise the holder's bound value.
        return holder(access, key, id).map(Holder::value);
    }
}
