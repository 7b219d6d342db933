/*
 * Keeps, per entity, a multimap from ability to the sources that granted it: an ability counts as
 * held while at least one source remains, so revoking one source leaves the others intact. grant,
 * revoke, revokeAll and reconcileSource change that map, and the Grants inner class reads it
 * through copies. The codec saves the map as ability to source list, alongside the managed set,
 * the channelled ability and the storage holder. Every view and the codec read the same grants
 * instance, so changes show at once.
 */
package com.fenvonex.saturn.attachment;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.storage.DataStorageHolder;
import com.fenvonex.saturn.util.codec.TolerantMapCodec;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.SetMultimap;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * The abilities an entity holds, each with the sources that grant it (an ability stays while any
 * source holds it), the sources the grant event manages, the running channel and
 * per-ability storage.
 */
public final class AbilityAttachment {
    /**
     * Every field is optional on read, so an empty saved object decodes like the no-argument
     * constructor; managed is encoded from a copy of the live set.
     */
    public static final Codec<AbilityAttachment> CODEC = RecordCodecBuilder.create(i -> i.group(
            TolerantMapCodec.create(Ability.CODEC, Identifier.CODEC.listOf()).optionalFieldOf("sources", Map.of()).forGetter(AbilityAttachment::savedGrants),
            Identifier.CODEC.listOf().optionalFieldOf("managed", List.of()).forGetter(a -> List.copyOf(a.managed)),
            Ability.CODEC.optionalFieldOf("channelled").forGetter(AbilityAttachment::channelledAbility),
            DataStorageHolder.codec(Ability.CODEC).optionalFieldOf("storage").forGetter(a -> Optional.of(a.storage))
    ).apply(i, AbilityAttachment::new));

    /**
     * Linked multimap: the order of abilities and of each ability's sources is kept, and a
     * duplicate ability-source pair is stored once.
     */
    private final SetMultimap<Holder<Ability>, Identifier> grants = LinkedHashMultimap.create();
    private final Set<Identifier> managed = new LinkedHashSet<>();
    private final Grants sources = new Grants();
    private @Nullable Holder<Ability> channelled;
    private final DataStorageHolder<Holder<Ability>> storage;

    public AbilityAttachment() {
        this(Map.of(), List.of(), Optional.empty(), Optional.empty());
    }

    private AbilityAttachment(Map<Holder<Ability>, List<Identifier>> grants, List<Identifier> managed,
                              Optional<Holder<Ability>> channelled, Optional<DataStorageHolder<Holder<Ability>>> storage) {
        // Each saved list is added pair by pair, so a source repeated in a list collapses to one.
        grants.forEach(this.grants::putAll);
        this.managed.addAll(managed);
        this.channelled = channelled.orElse(null);
        // A fresh holder when none was saved: a shared default would be shared state.
        this.storage = storage.orElseGet(DataStorageHolder::new);
    }

    public boolean has(Holder<Ability> ability) {
        return this.grants.containsKey(ability);
    }

    /** @return whether {@code source} did not hold {@code ability} before */
    public boolean grant(Holder<Ability> ability, Identifier source) {
        // A set multimap's put returns false for a pair already present, so granting the same
        // ability twice from one source changes nothing the second time.
        return this.grants.put(ability, source);
    }

    /** @return whether {@code source} held {@code ability} */
    public boolean revoke(Holder<Ability> ability, Identifier source) {
        return this.grants.remove(ability, source);
    }

    /** Revokes {@code ability} from every source; @return how many sources held it */
    public int revokeAll(Holder<Ability> ability) {
        // removeAll returns the removed sources, so 0 means the ability was not held.
        return this.grants.removeAll(ability).size();
    }

    public Grants sources() {
        return this.sources;
    }

    public Set<Identifier> managedSources() {
        // Read-only but backed by the live set, so later setManagedSources calls show through.
        return Collections.unmodifiableSet(this.managed);
    }

    public void setManagedSources(Set<Identifier> sources) {
        // Replaces the whole set rather than merging into it.
        this.managed.clear();
        this.managed.addAll(sources);
    }

    /** Makes {@code source} hold exactly {@code wanted}. */
    public void reconcileSource(Identifier source, Set<Holder<Ability>> wanted) {
        // Touches only pairs owned by source: if S holds A and B and wanted is {B, C}, A loses S
        // (staying held if another source grants it), B is re-put unchanged, and C gains S.
        // keysHeldBy returns a separate list, so removing while streaming it is allowed.
        this.sources.keysHeldBy(source).stream().filter(ability -> !wanted.contains(ability)).forEach(ability -> this.grants.remove(ability, source));
        wanted.forEach(ability -> this.grants.put(ability, source));
    }

    public Optional<Holder<Ability>> channelledAbility() {
        return Optional.ofNullable(this.channelled);
    }

    public void setChannelledAbility(@Nullable Holder<Ability> ability) {
        this.channelled = ability;
    }

    public DataStorageHolder<Holder<Ability>> storage() {
        return this.storage;
    }

    private Map<Holder<Ability>, List<Identifier>> savedGrants() {
        Map<Holder<Ability>, List<Identifier>> saved = new LinkedHashMap<>();
        // Sources are copied into immutable lists, in grant order, for encoding.
        this.grants.asMap().forEach((ability, sources) -> saved.put(ability, List.copyOf(sources)));
        return saved;
    }

    /** Read-only view of the grants. */
    public final class Grants {
        /** Every held ability, once. */
        public Set<Holder<Ability>> keys() {
            // A copy, so callers can iterate it while grants change.
            return new LinkedHashSet<>(AbilityAttachment.this.grants.keySet());
        }

        public Set<Identifier> allSources() {
            return new LinkedHashSet<>(AbilityAttachment.this.grants.values());
        }

        public List<Holder<Ability>> keysHeldBy(Identifier source) {
            // Scans every pair; the result is an immutable list in grant order.
            return AbilityAttachment.this.grants.entries().stream().filter(entry -> entry.getValue().equals(source)).map(Map.Entry::getKey).toList();
        }

        /** How many ability-source grants there are. */
        public int size() {
            return AbilityAttachment.this.grants.size();
        }
    }
}
