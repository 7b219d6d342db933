/*
 * Collects per-tick span batches from profiling threads on one daemon worker thread and answers
 * snapshot requests covering the last WINDOW_TICKS ticks of each thread. submit() copies a
 * thread's arrays into a Batch and queues it; the worker drains up to QUEUE_CAPACITY batches per
 * pass, folds each into that producer's Window, then completes the pending snapshot futures with
 * one ProfilerWindowSnapshot built on its own thread. Only the worker touches windows and version,
 * while the two request lists are guarded by the requests lock. stop() ends the loop and completes
 * every waiting future with EMPTY.
 */
package com.fenvonex.saturn.profiling;

import it.unimi.dsi.fastutil.booleans.BooleanArrayList;
import it.unimi.dsi.fastutil.booleans.BooleanList;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.LockSupport;

final class ProfilerAggregator {
    /**
     * Bounds both the queued batches and the batches drained per pass; once it is reached, new
     * batches are dropped and counted.
     */
    private static final int QUEUE_CAPACITY = 64;
    private final long generation;
    private final ConcurrentLinkedQueue<Batch> queue = new ConcurrentLinkedQueue<>();
    /**
     * Updated with compare-and-set so the capacity check and the increment act as one step under
     * concurrent submits.
     */
    private final AtomicInteger pending = new AtomicInteger();
    private final AtomicLong droppedBatches = new AtomicLong();
    /**
     * Keyed by producer id; insertion order keeps the thread order stable across snapshots.
     */
    private final Map<Long, Window> windows = new LinkedHashMap<>();
    private final List<CompletableFuture<ProfilerWindowSnapshot>> requests = new ArrayList<>();
    /**
     * Futures the worker has taken but not yet completed, kept so stop() can still complete them
     * with EMPTY.
     */
    private final List<CompletableFuture<ProfilerWindowSnapshot>> inFlight = new ArrayList<>();
    private final Thread worker;
    private volatile boolean active = true;
    /**
     * Counts batches folded in, so within a session a later snapshot has a higher version whenever
     * new data arrived.
     */
    private long version;

    ProfilerAggregator(long generation) {
        this.generation = generation;
        this.worker = new Thread(this::run, "Saturn profiler");
        this.worker.setDaemon(true);
    }

    long generation() {
        return this.generation;
    }

    boolean active() {
        return this.active;
    }

    void start() {
        this.worker.start();
    }

    /**
     * Setting active false inside the lock keeps snapshot() from adding a request after the lists
     * are emptied, and the unpark wakes the worker to see it and exit. A future the worker already
     * completed ignores the second complete.
     */
    void stop() {
        List<CompletableFuture<ProfilerWindowSnapshot>> cancelled;
        synchronized (this.requests) {
            this.active = false;
            cancelled = new ArrayList<>(this.requests);
            cancelled.addAll(this.inFlight);
            this.requests.clear();
            this.inFlight.clear();
        }
        LockSupport.unpark(this.worker);
        cancelled.forEach(request -> request.complete(ProfilerWindowSnapshot.EMPTY));
    }

    /**
     * Only the first size entries are copied, so callers may reuse their arrays right away.
     * Example: with 64 batches pending, the loop reads 64 and the batch is counted in
     * droppedBatches instead.
     */
    void submit(long producer, String name, long tick, int[] ids, long[] nanos, int size, long discarded) {
        if (!this.active) return;
        int count;
        do {
            count = this.pending.get();
            if (count >= QUEUE_CAPACITY) {
                this.droppedBatches.incrementAndGet();
                return;
            }
        } while (!this.pending.compareAndSet(count, count + 1));
        this.queue.offer(new Batch(producer, name, tick, Arrays.copyOf(ids, size), Arrays.copyOf(nanos, size), discarded));
        LockSupport.unpark(this.worker);
    }

    /**
     * The future completes on the worker's next pass, after that pass's batches are folded in.
     */
    CompletableFuture<ProfilerWindowSnapshot> snapshot() {
        synchronized (this.requests) {
            if (!this.active) return CompletableFuture.completedFuture(ProfilerWindowSnapshot.EMPTY);
            CompletableFuture<ProfilerWindowSnapshot> request = new CompletableFuture<>();
            this.requests.add(request);
            LockSupport.unpark(this.worker);
            return request;
        }
    }

    private void run() {
        try {
            while (this.active) {
                // The per-pass cap keeps snapshot requests from waiting behind a steady stream of
                // batches.
                for (int remaining = QUEUE_CAPACITY; remaining > 0; remaining--) {
                    Batch batch = this.queue.poll();
                    if (batch == null) break;
                    this.pending.decrementAndGet();
                    // Passes the current source count so each row has room for every registered
                    // source.
                    this.windows.computeIfAbsent(batch.producer(), id -> new Window(id, batch.name())).add(batch, ProfilerSource.count());
                    this.version++;
                }

                List<CompletableFuture<ProfilerWindowSnapshot>> readers;
                synchronized (this.requests) {
                    readers = this.requests.isEmpty() ? List.of() : List.copyOf(this.requests);
                    this.requests.clear();
                    this.inFlight.addAll(readers);
                }
                if (!readers.isEmpty()) {
                    List<ProfilerSource> sources = ProfilerSource.all();
                    // Rechecks active so a session stopped during this pass hands out EMPTY
                    // instead of partial data.
                    ProfilerWindowSnapshot snapshot = this.active ? new ProfilerWindowSnapshot(
                            this.generation,
                            this.version,
                            sources,
                            this.windows.values().stream().map(window -> window.snapshot(sources)).toList(),
                            this.droppedBatches.get()
                    ) : ProfilerWindowSnapshot.EMPTY;
                    readers.forEach(request -> request.complete(snapshot));
                    synchronized (this.requests) {
                        this.inFlight.removeAll(readers);
                    }
                }
                // Parks only when no batches remain. An unpark that came before this call leaves a
                // permit, so park returns at once and a new request is not missed.
                if (this.queue.isEmpty()) LockSupport.park(this);
            }
        } finally {
            // Also runs if building a snapshot throws, so waiting futures are completed with EMPTY
            // and later submits are ignored.
            this.stop();
            this.queue.clear();
            this.windows.clear();
        }
    }

    private record Batch(long producer, String name, long tick, int[] ids, long[] nanos, long discarded) {
    }

    /**
     * Ring of WINDOW_TICKS slots indexed by tick modulo WINDOW_TICKS; ticks records which tick
     * each slot holds, -1 meaning none.
     */
    private static final class Window {
        private final long producer;
        private final String name;
        private final long[] ticks = new long[Profiler.WINDOW_TICKS];
        private final long[] discarded = new long[Profiler.WINDOW_TICKS];
        private final long[][] samples = new long[Profiler.WINDOW_TICKS][];
        private long nextTick;

        private Window(long producer, String name) {
            this.producer = producer;
            this.name = name;
            Arrays.fill(this.ticks, -1);
        }

        private void add(Batch batch, int sourceCount) {
            // Example: tick 245 lands in slot 5 and replaces tick 5. Each row holds, for source s,
            // its total nanos at index 2s and its span count at 2s+1.
            int slot = (int) (batch.tick() % Profiler.WINDOW_TICKS);
            long[] values = new long[sourceCount * 2];
            for (int index = 0; index < batch.ids().length; index++) {
                int source = batch.ids()[index];
                values[source * 2] += batch.nanos()[index];
                values[source * 2 + 1]++;
            }
            this.samples[slot] = values;
            this.ticks[slot] = batch.tick();
            this.discarded[slot] = batch.discarded();
            // The range snapshot() reports ends just before nextTick.
            this.nextTick = batch.tick() + 1;
        }

        private ProfilerWindowSnapshot.Producer snapshot(List<ProfilerSource> sources) {
            // Example: with nextTick 300 it covers ticks 60 to 299; with nextTick 10, ticks 0 to
            // 9. A tick whose slot holds no batch for it comes out as a zero row.
            int count = (int) Math.min(this.nextTick, Profiler.WINDOW_TICKS);
            long firstTick = this.nextTick - count;
            List<LongList> samples = new ArrayList<>(count);
            BooleanList complete = new BooleanArrayList(count);
            long discardedSpans = 0;
            for (int index = 0; index < count; index++) {
                long tick = firstTick + index;
                int slot = (int) (tick % Profiler.WINDOW_TICKS);
                boolean present = this.ticks[slot] == tick;
                // copyOf fits each row to the current source count, padding older, shorter rows
                // with zeros.
                samples.add(present ? new LongArrayList(Arrays.copyOf(this.samples[slot], sources.size() * 2)) : new LongArrayList(new long[sources.size() * 2]));
                // A tick is complete only if its batch arrived and none of its spans were
                // discarded.
                complete.add(present && this.discarded[slot] == 0);
                if (present) discardedSpans += this.discarded[slot];
            }
            return new ProfilerWindowSnapshot.Producer(this.producer, this.name, firstTick, sources, samples, complete, discardedSpans);
        }
    }
}
