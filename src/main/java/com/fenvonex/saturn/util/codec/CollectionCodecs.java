/*
 * Builds DataFixerUpper codecs for collection types by starting from a list or map codec and using
 * xmap to convert to the target type on decode and back on encode. Plain maps and lists come from
 * TolerantMapCodec and TolerantListCodec, and the collection, set and primitive-map codecs are
 * built on those. Multimap codecs instead decode a Codec.unboundedMap of value collections and
 * copy it into a Guava multimap through fill.
 */
package com.fenvonex.saturn.util.codec;

import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.SortedSetMultimap;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.booleans.BooleanArrayList;
import it.unimi.dsi.fastutil.booleans.BooleanList;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;
import it.unimi.dsi.fastutil.objects.Object2DoubleMap;
import it.unimi.dsi.fastutil.objects.Object2DoubleOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;
import it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;

public final class CollectionCodecs {
    /**
     * Map codec backed by {@link TolerantMapCodec}.
     */
    public static <K, V> Codec<Map<K, V>> map(Codec<K> keyCodec, Codec<V> valueCodec) {
        return TolerantMapCodec.create(keyCodec, valueCodec);
    }

    /**
     * Collection codec built from {@link #list(Codec)}.
     */
    public static <T> Codec<Collection<T>> collection(Codec<T> elementCodec) {
        // Both directions copy into an unmodifiable list, so a null element makes List.copyOf
        // throw.
        return list(elementCodec)
                .xmap(List::copyOf, List::copyOf);
    }

    /**
     * List codec backed by {@link TolerantListCodec}.
     */
    public static <T> Codec<List<T>> list(Codec<T> elementCodec) {
        return TolerantListCodec.create(elementCodec);
    }

    /**
     * Set codec built from {@link #list(Codec)}.
     */
    public static <T> Codec<Set<T>> set(Codec<T> elementCodec) {
        // Set.copyOf keeps only one of any duplicate elements and has no fixed iteration order, so
        // a set that is encoded and decoded again may list its elements in a different order.
        return list(elementCodec)
                .xmap(Set::copyOf, List::copyOf);
    }

    public static <K> Codec<Object2DoubleMap<K>> doubleMap(Codec<K> keyCodec) {
        // The decoded Map<K, Double> is copied into a fastutil map. Encoding needs no conversion
        // because an Object2DoubleMap already is a Map<K, Double>, and intMap and longMap follow
        // the same pattern.
        return map(keyCodec, Codec.DOUBLE)
                .xmap(Object2DoubleOpenHashMap::new, Function.identity());
    }

    public static <K> Codec<Object2IntMap<K>> intMap(Codec<K> keyCodec) {
        return map(keyCodec, Codec.INT)
                .xmap(Object2IntOpenHashMap::new, Function.identity());
    }

    public static <K> Codec<Object2LongMap<K>> longMap(Codec<K> keyCodec) {
        return map(keyCodec, Codec.LONG)
                .xmap(Object2LongOpenHashMap::new, Function.identity());
    }

    /**
     * Map codec with integer keys, stored as strings.
     */
    public static <V> Codec<Int2ObjectMap<V>> intObjectMap(Codec<V> valueCodec) {
        // Keys are read as strings and parsed by MiscCodecs.parseInt, so the key "12" decodes to
        // 12 and "abc" gives an error result. Encoding writes 12 back as "12".
        return map(Codec.STRING.comapFlatMap(MiscCodecs::parseInt, String::valueOf), valueCodec)
                .xmap(Int2ObjectOpenHashMap::new, Function.identity());
    }

    public static <K, V> Codec<Multimap<K, V>> multimap(Codec<K> keyCodec, Codec<V> valueCodec) {
        // The LinkedHashMap backing keeps keys in decoded order and LinkedList keeps each key's
        // values in list order. On encode, Multimaps.asMap hands back the per-key collections.
        return Codec.unboundedMap(keyCodec, CollectionCodecs.collection(valueCodec))
                .xmap(map -> fill(Multimaps.newMultimap(new LinkedHashMap<>(), LinkedList::new), map), Multimaps::asMap);
    }

    public static <K, V> Codec<ListMultimap<K, V>> listMultimap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return Codec.unboundedMap(keyCodec, CollectionCodecs.collection(valueCodec))
                .xmap(map -> fill(Multimaps.newListMultimap(new LinkedHashMap<>(), LinkedList::new), map), map -> Multimaps.asMap((Multimap<K, V>) map));
    }

    public static <K, V> Codec<SetMultimap<K, V>> setMultimap(Codec<K> keyCodec, Codec<V> valueCodec) {
        // The LinkedHashSet for each key drops repeated values, so [a, a, b] under one key decodes
        // to [a, b].
        return Codec.unboundedMap(keyCodec, CollectionCodecs.collection(valueCodec))
                .xmap(map -> fill(Multimaps.newSetMultimap(new LinkedHashMap<>(), LinkedHashSet::new), map), map -> Multimaps.asMap((Multimap<K, V>) map));
    }

    public static <K, V> Codec<SortedSetMultimap<K, V>> sortedSetMultimap(Codec<K> keyCodec, Codec<V> valueCodec) {
        // TreeSet is created without a comparator, so each key's values are sorted by natural
        // ordering and V must be Comparable.
        return Codec.unboundedMap(keyCodec, CollectionCodecs.collection(valueCodec))
                .xmap(map -> fill(Multimaps.newSortedSetMultimap(new LinkedHashMap<>(), TreeSet::new), map), map -> Multimaps.asMap((Multimap<K, V>) map));
    }

    // The multimap factories take an empty backing map, so the decoded entries are copied in.
    private static <K, V, M extends Multimap<K, V>> M fill(M multimap, Map<K, Collection<V>> entries) {
        // putAll with an empty collection adds nothing, so a key decoded with no values is absent
        // from the resulting multimap.
        entries.forEach(multimap::putAll);
        return multimap;
    }

    public static Codec<List<LongList>> longMatrix(int maxRows, int maxColumns) {
        // Each row is capped at maxColumns longs and the outer list at maxRows rows. Decoding
        // copies each boxed row into a LongArrayList, and encoding boxes each row back into a
        // List<Long>.
        return Codec.LONG.sizeLimitedListOf(maxColumns)
                .sizeLimitedListOf(maxRows)
                .xmap(list -> list.stream().<LongList>map(LongArrayList::new).toList(),
                        matrix -> matrix.stream().map(row -> row.longStream().boxed().toList()).toList());
    }

    public static Codec<BooleanList> booleans(int maxSize) {
        // A BooleanList already is a List<Boolean>, so encoding passes it through unchanged, while
        // decoding copies the values into a BooleanArrayList.
        return Codec.BOOL.sizeLimitedListOf(maxSize)
                .xmap(BooleanArrayList::new, booleans -> booleans);
    }
}
