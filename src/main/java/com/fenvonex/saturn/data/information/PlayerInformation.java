/*
 * Collects information rows for a player view into an InformationDocument. The row and group
 * registries are reached through the context's registry ops. Every group's row list is resolved so
 * each row knows all groups that include it, directly or through a tag. The chosen rows are then
 * collected with one shared InformationEvaluation and sorted. A failing row is logged and skipped
 * rather than aborting the rest.
 */
package com.fenvonex.saturn.data.information;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.SetMultimap;
import com.fenvonex.saturn.Saturn;
import com.fenvonex.saturn.api.playerview.PlayerView;
import com.fenvonex.saturn.data.information.expression.InformationEvaluation;
import com.fenvonex.saturn.data.information.model.InformationContext;
import com.fenvonex.saturn.data.information.model.InformationDocument;
import com.fenvonex.saturn.data.information.model.InformationEntry;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.util.codec.RegistryCodecs;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

public final class PlayerInformation {
    private PlayerInformation() {
    }

    public static List<Holder<InformationGroup>> groups(PlayerView view, InformationContext context) {
        // The registry yields Holder.Reference elements; the cast widens them to Holder so the
        // group ORDER comparator applies.
        return definitions(view, context, SaturnResourceKeys.INFORMATION_GROUP).map(holder -> (Holder<InformationGroup>) holder)
            .sorted(InformationGroup.ORDER).toList();
    }

    public static List<Holder<InformationGroup>> groups(PlayerView view) {
        return groups(view, InformationContext.DEFAULT);
    }

    public static InformationDocument collectAll(PlayerView view) {
        return collectAll(view, InformationContext.DEFAULT);
    }

    public static InformationDocument collectAll(PlayerView view, InformationContext context) {
        // All mode ignores the selection and also includes rows that belong to no group.
        return collectSelected(view, context, Set.of(), true);
    }

    public static InformationDocument collect(PlayerView view, Holder<InformationGroup> group) {
        return collect(view, InformationContext.DEFAULT, group);
    }

    public static InformationDocument collect(PlayerView view, InformationContext context, Holder<InformationGroup> group) {
        return collect(view, context, Set.of(group));
    }

    public static InformationDocument collect(PlayerView view, InformationContext context, Set<Holder<InformationGroup>> groups) {
        return collectSelected(view, context, groups, false);
    }

    private static InformationDocument collectSelected(PlayerView view, InformationContext context, Set<Holder<InformationGroup>> selected, boolean all) {
        Optional<HolderLookup.RegistryLookup<InformationRow>> rows = lookup(view, context, SaturnResourceKeys.INFORMATION_ROW);
        // There is nothing to collect when the row registry cannot be reached, or when a selection
        // is required but empty.
        if (rows.isEmpty() || !all && selected.isEmpty()) return new InformationDocument(List.of());
        // A row may belong to several groups. The set multimap stores a row-group pair once even
        // if a group lists the row both directly and through a tag.
        SetMultimap<Holder<InformationRow>, Holder<InformationGroup>> memberships = HashMultimap.create();
        definitions(view, context, SaturnResourceKeys.INFORMATION_GROUP).forEach(group ->
            RegistryCodecs.resolve(group.value().rows(), rows.get()).forEach(row -> memberships.put(row, group)));
        InformationEvaluation evaluation = new InformationEvaluation(view, context);
        List<InformationEntry> result = new ArrayList<>();
        rows.get().listElements()
            .filter(row -> all || memberships.get(row).stream().anyMatch(selected::contains))
            .forEach(row -> {
                try {
                    InformationEntry.collect(row, memberships.get(row), evaluation.forRow()).ifPresent(result::add);
                } catch (RuntimeException failure) {
                    Saturn.LOGGER.warn("Failed to collect player information row {}", row.key().identifier(), failure);
                }
            });
        // A single selected group sorts entries with ORDER. All mode, or several groups, sorts
        // with GROUP_ORDER, so collect(view, context, group) always takes the ORDER path.
        result.sort(all || selected.size() != 1 ? InformationEntry.GROUP_ORDER : InformationEntry.ORDER);
        return new InformationDocument(result);
    }

    private static <T> Optional<HolderLookup.RegistryLookup<T>> lookup(PlayerView view, InformationContext context, ResourceKey<Registry<T>> key) {
        // A lookup exists only when the context's ops are RegistryOps that own a RegistryLookup
        // for the key. Anything else yields empty.
        if (context.ops(view) instanceof RegistryOps<?> ops && ops.owner(key).orElse(null) instanceof HolderLookup.RegistryLookup<?> lookup) {
            @SuppressWarnings("unchecked")
            HolderLookup.RegistryLookup<T> typed = (HolderLookup.RegistryLookup<T>) lookup;
            return Optional.of(typed);
        }
        return Optional.empty();
    }

    private static <T> Stream<Holder.Reference<T>> definitions(PlayerView view, InformationContext context, ResourceKey<Registry<T>> key) {
        // Optional.stream gives zero or one lookup, so an unavailable registry produces an empty
        // stream rather than an error.
        return lookup(view, context, key).stream().flatMap(HolderLookup::listElements);
    }
}
