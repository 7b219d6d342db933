/*
 * Holds an immutable copy of one profiling window and turns it into per-source numbers. The outer
 * record carries counters, a source list and up to MAX_PRODUCERS producers, and both codecs apply
 * the same list caps. Each Producer stores one row of samples per tick with a completeness flag.
 * nanos and hits read single cells, while summary and statistics both go through summarize, which
 * folds only complete rows. Accessors locate a source by its own index, so a producer's source
 * list must hold each source at the position equal to that index.
 */
package com.fenvonex.saturn.profiling;

import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.util.codec.CollectionCodecs;
import com.fenvonex.saturn.util.codec.MiscStreamCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.booleans.BooleanList;
import it.unimi.dsi.fastutil.longs.LongList;

import java.util.Arrays;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record ProfilerWindowSnapshot(long generation, long version, List<ProfilerSource> sources,
                                     List<Producer> producers, long droppedBatches) {
    /**
     * Cap on producers per snapshot, applied by both the map codec and the stream codec when the
     * producer list is decoded.
     */
    public static final int MAX_PRODUCERS = 4;
    /**
     * Returned by ServerProfiling.snapshot when no session matches the requested server: all
     * counters are zero and both lists are empty.
     */
    public static final ProfilerWindowSnapshot EMPTY = new ProfilerWindowSnapshot(0L, 0L, List.of(), List.of(), 0L);
    /**
     * The map form names sources through the registry's name codec, and its size caps match the
     * stream codec, so both formats reject the same oversized lists.
     */
    public static final Codec<ProfilerWindowSnapshot> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.fieldOf("generation").forGetter(ProfilerWindowSnapshot::generation),
            Codec.LONG.fieldOf("version").forGetter(ProfilerWindowSnapshot::version),
            SaturnRegistries.PROFILER_SOURCE.byNameCodec().sizeLimitedListOf(ProfilerSource.MAX_SOURCES).fieldOf("sources").forGetter(ProfilerWindowSnapshot::sources),
            Producer.CODEC.sizeLimitedListOf(MAX_PRODUCERS).fieldOf("producers").forGetter(ProfilerWindowSnapshot::producers),
            Codec.LONG.fieldOf("dropped_batches").forGetter(ProfilerWindowSnapshot::droppedBatches)
    ).apply(instance, ProfilerWindowSnapshot::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, ProfilerWindowSnapshot> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_LONG, ProfilerWindowSnapshot::generation,
            ByteBufCodecs.VAR_LONG, ProfilerWindowSnapshot::version,
            ByteBufCodecs.registry(SaturnResourceKeys.PROFILER_SOURCE).apply(ByteBufCodecs.list(ProfilerSource.MAX_SOURCES)), ProfilerWindowSnapshot::sources,
            Producer.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_PRODUCERS)), ProfilerWindowSnapshot::producers,
            ByteBufCodecs.VAR_LONG, ProfilerWindowSnapshot::droppedBatches,
            ProfilerWindowSnapshot::new
    );

    /**
     * Duplicates are rejected before copying by comparing the distinct count with the size, so a
     * list such as [a, b, a] fails. The List.copyOf copies keep later changes to the caller's
     * lists out of this record.
     */
    public ProfilerWindowSnapshot {
        if (sources.stream().distinct().count() != sources.size())
            throw new IllegalArgumentException("Duplicate profiler source");
        sources = List.copyOf(sources);
        producers = List.copyOf(producers);
    }

    /**
     * Per-producer tick rows, where columns 2k and 2k+1 of a row hold nanos and hits for the
     * source at index k, and complete marks which rows may enter summaries.
     */
    public record Producer(long id, String name, long firstTick, List<ProfilerSource> sources,
                           List<LongList> samples, BooleanList complete, long discardedSpans) {
        /**
         * Column limit handed to the samples matrix codecs; since each source takes two columns, a
         * decoded row carries at most 64 sources' worth of pairs.
         */
        private static final int MAX_COLUMNS = 128;
        public static final Codec<Producer> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.LONG.fieldOf("id").forGetter(Producer::id),
                Codec.STRING.fieldOf("name").forGetter(Producer::name),
                Codec.LONG.fieldOf("first_tick").forGetter(Producer::firstTick),
                SaturnRegistries.PROFILER_SOURCE.byNameCodec().sizeLimitedListOf(ProfilerSource.MAX_SOURCES).fieldOf("sources").forGetter(Producer::sources),
                CollectionCodecs.longMatrix(Profiler.WINDOW_TICKS, MAX_COLUMNS).fieldOf("samples").forGetter(Producer::samples),
                CollectionCodecs.booleans(Profiler.WINDOW_TICKS).fieldOf("complete").forGetter(Producer::complete),
                Codec.LONG.fieldOf("discarded_spans").forGetter(Producer::discardedSpans)
        ).apply(instance, Producer::new));
        public static final StreamCodec<RegistryFriendlyByteBuf, Producer> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_LONG, Producer::id,
                ByteBufCodecs.STRING_UTF8, Producer::name,
                ByteBufCodecs.VAR_LONG, Producer::firstTick,
                ByteBufCodecs.registry(SaturnResourceKeys.PROFILER_SOURCE).apply(ByteBufCodecs.list(ProfilerSource.MAX_SOURCES)), Producer::sources,
                MiscStreamCodecs.longMatrix(Profiler.WINDOW_TICKS, MAX_COLUMNS), Producer::samples,
                MiscStreamCodecs.booleans(Profiler.WINDOW_TICKS), Producer::complete,
                ByteBufCodecs.VAR_LONG, Producer::discardedSpans,
                Producer::new
        );

        public Producer {
            // Samples are copied before validation so the checks run on the stored list; complete
            // must have exactly one flag per row, and the row count may not exceed
            // Profiler.WINDOW_TICKS.
            samples = List.copyOf(samples);
            if (samples.size() != complete.size() || samples.size() > Profiler.WINDOW_TICKS)
                throw new IllegalArgumentException("Invalid profiler window");
            // Each row holds a (nanos, hits) pair per source.
            for (var row : samples)
                if (row.size() != sources.size() * 2 || row.longStream().anyMatch(value -> value < 0L))
                    throw new IllegalArgumentException("Invalid profiler samples");
        }

        public int sampleCount() {
            return this.samples.size();
        }

        public boolean complete(int sample) {
            return this.complete.getBoolean(sample);
        }

        /**
         * Reads column index*2 of the given row; an out-of-range sample fails in the list lookup,
         * and a source not held at its own index fails in index().
         */
        public long nanos(int sample, ProfilerSource source) {
            return this.samples.get(sample).getLong(this.index(source) * 2);
        }

        /**
         * Same row lookup as nanos, one column to the right.
         */
        public long hits(int sample, ProfilerSource source) {
            return this.samples.get(sample).getLong(this.index(source) * 2 + 1);
        }

        /**
         * Passes no array, so summarize only accumulates and records no individual values.
         */
        public Summary summary(ProfilerSource source) {
            return this.summarize(this.index(source) * 2, null);
        }

        /**
         * Walks rows in order and folds the nanos at offset and the hits at offset + 1 from
         * complete rows only; when values is given, the nanos fill its first count slots in row
         * order, ready for sorting.
         */
        private Summary summarize(int offset, long[] values) {
            int count = 0;
            // min starts at Long.MAX_VALUE so the first value replaces it; max can start at 0
            // because the constructor rejects negative samples.
            long min = Long.MAX_VALUE, max = 0L, hits = 0L;
            double total = 0.0;
            for (int index = 0; index < this.samples.size(); index++) {
                if (!this.complete.getBoolean(index)) continue;
                var row = this.samples.get(index);
                long value = row.getLong(offset);
                if (values != null) values[count] = value;
                count++;
                min = Math.min(min, value);
                max = Math.max(max, value);
                // The total is a double, so adding many large nanos values cannot wrap as a long
                // sum could.
                total += value;
                hits += row.getLong(offset + 1);
            }
            // With no complete rows, min and average report zero rather than Long.MAX_VALUE or the
            // NaN of 0.0 / 0.
            return new Summary(count, count == 0 ? 0L : min, count == 0 ? 0.0 : total / count, max, hits);
        }

        public Statistics statistics(ProfilerSource source) {
            // Sized for every row, but only the first summary.samples entries get filled because
            // incomplete rows are skipped.
            long[] values = new long[this.samples.size()];
            var summary = this.summarize(this.index(source) * 2, values);
            int count = summary.samples;
            if (count == 0) return new Statistics(0, 0L, 0.0, 0L, 0L, 0L, 0L, 0L);
            // Only the filled prefix is sorted, which keeps the unused zero tail out of the
            // percentiles.
            Arrays.sort(values, 0, count);
            return new Statistics(
                    count, summary.minNanos, summary.averageNanos, summary.maxNanos,
                    percentile(values, count, 0.5), percentile(values, count, 0.95), percentile(values, count, 0.99),
                    summary.hits
            );
        }

        private int index(ProfilerSource source) {
            // The identity check demands that this exact source object sits at its own index in
            // this producer's list; a source with index 5 is rejected when only three sources are
            // listed or when another source occupies slot 5.
            if (source.index() >= this.sources.size() || this.sources.get(source.index()) != source) throw new IllegalArgumentException("Source is not part of this snapshot");
            return source.index();
        }

        /**
         * Nearest-rank percentile over the sorted prefix: with count 10, fraction 0.5 gives
         * ceil(5) - 1 = index 4 and fraction 0.99 gives ceil(9.9) - 1 = index 9, the largest
         * value. The caller guarantees count is at least 1, so the index never drops below zero.
         */
        private static long percentile(long[] values, int count, double fraction) {
            return values[(int) Math.ceil(count * fraction) - 1];
        }
    }

    /**
     * Aggregates over complete rows only; min and average are zero when samples is zero.
     */
    public record Summary(int samples, long minNanos, double averageNanos, long maxNanos, long hits) {
    }

    /**
     * Summary figures plus nearest-rank median, p95 and p99, all zero when no row is complete.
     */
    public record Statistics(int samples, long minNanos, double averageNanos, long maxNanos,
                             long medianNanos, long p95Nanos, long p99Nanos, long hits) {
    }
}
