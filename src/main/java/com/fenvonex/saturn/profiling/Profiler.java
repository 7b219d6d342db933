/*
 * Measures nested timed spans per thread and passes each thread's finished spans to a
 * ProfilerAggregator once per tick. scope() pushes a start time on the calling thread's stack and
 * returns a handle whose close() pops it and records the duration, and flushTick() then submits
 * the recorded source-index and nanosecond pairs with a count of discarded spans. setEnabled(true)
 * starts a session with a higher generation, and a thread's State from an older generation is
 * reset on its next use. Spans must be closed in LIFO order on the thread that opened them.
 */
package com.fenvonex.saturn.profiling;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.LongSupplier;

public final class Profiler implements AutoCloseable {
    /**
     * Number of most recent ticks each aggregator window keeps per thread.
     */
    public static final int WINDOW_TICKS = 240;
    /**
     * Nesting deeper than this is counted as discarded instead of growing the stack.
     */
    private static final int MAX_DEPTH = 128;
    /**
     * Per-tick cap on recorded spans per thread; further spans are only counted as discarded.
     */
    private static final int MAX_SPANS = 16384;
    /**
     * Returned whenever nothing is measured, so callers can always close the result.
     */
    private static final ProfilerScope NOOP = () -> {
    };

    /**
     * Gives each thread's State a distinct producer id, which keys its aggregator window.
     */
    private final AtomicLong nextProducer = new AtomicLong();
    private final ThreadLocal<State> states = new ThreadLocal<>();
    private final LongSupplier clock;
    /**
     * Read without the lock on hot paths; each method copies it to a local once so it works with a
     * single session.
     */
    private volatile ProfilerAggregator session;
    /**
     * Incremented for each new session; Scope and State compare against it to ignore work from an
     * older session.
     */
    private long generation;
    private boolean closed;

    public Profiler() {
        this(System::nanoTime);
    }

    public Profiler(LongSupplier clock) {
        this.clock = Objects.requireNonNull(clock);
    }

    public boolean enabled() {
        ProfilerAggregator current = session;
        return current != null && current.active();
    }

    /**
     * Clearing session before stopping the old aggregator keeps new scopes from attaching to it;
     * enabling while already active returns early and keeps the running session's data.
     */
    public synchronized void setEnabled(boolean enabled) {
        if (enabled && closed) throw new IllegalStateException("The profiler is closed");
        if (enabled && enabled()) return;
        ProfilerAggregator previous = session;
        session = null;
        if (previous != null) previous.stop();
        if (enabled) {
            ProfilerAggregator current = new ProfilerAggregator(++generation);
            session = current;
            current.start();
        }
    }

    /**
     * Example: at depth 2 the new span takes slot 2 with the next token and depth becomes 3;
     * close() uses the token to tell whether slot 2 was later reused by another span.
     */
    public ProfilerScope scope(ProfilerSource source) {
        ProfilerAggregator current = session;
        if (current == null || !current.active()) return NOOP;
        Objects.requireNonNull(source);
        // index() is negative until the source is in the registry, so unregistered sources are
        // rejected here.
        if (source.index() < 0) throw new IllegalArgumentException("Source is not registered: " + source.id());
        State state = state(current);
        if (state.depth == MAX_DEPTH) {
            state.discarded++;
            return NOOP;
        }
        if (state.depth == state.tokens.length) state.growStack();
        int depth = state.depth++;
        long token = ++state.nextToken;
        state.tokens[depth] = token;
        state.started[depth] = this.clock.getAsLong();
        return new Scope(state, current.generation(), depth, token, source.index());
    }

    /**
     * Call once per tick on each measuring thread. Spans still open are counted as discarded and
     * the stack is emptied, so a scope left open across the boundary later records nothing. The
     * aggregator copies the arrays, which lets the buffers be reused right after submit.
     */
    public void flushTick() {
        ProfilerAggregator current = session;
        if (current == null || !current.active()) return;
        State state = state(current);
        long tick = state.tick++;
        if (state.depth != 0) {
            state.discarded += state.depth;
            state.depth = 0;
        }
        current.submit(state.producer, state.name, tick, state.ids, state.nanos, state.size, state.discarded);
        state.size = 0;
        state.discarded = 0;
    }

    /**
     * Completes later on the aggregator's worker thread; with no session it is already complete
     * with EMPTY.
     */
    public CompletableFuture<ProfilerWindowSnapshot> snapshot() {
        ProfilerAggregator current = session;
        return current == null ? CompletableFuture.completedFuture(ProfilerWindowSnapshot.EMPTY) : current.snapshot();
    }

    /**
     * Drops the calling thread's State; a ThreadLocal value otherwise stays attached to its
     * thread.
     */
    public void releaseThread() {
        this.states.remove();
    }

    /**
     * After this, setEnabled(true) throws; only the calling thread's State is removed.
     */
    @Override
    public synchronized void close() {
        this.setEnabled(false);
        this.closed = true;
        this.states.remove();
    }

    /**
     * Creates the calling thread's State on first use and resets it when the session generation
     * changed, which drops its pending spans and restarts its tick count at 0.
     */
    private State state(ProfilerAggregator current) {
        State state = states.get();
        if (state == null) {
            state = new State(nextProducer.getAndIncrement(), Thread.currentThread().getName());
            states.set(state);
        }
        if (state.generation != current.generation()) state.reset(current.generation());
        return state;
    }

    /**
     * Used by its owning thread only: tokens and started form the open-span stack, ids and nanos
     * hold the finished spans of the current tick.
     */
    private static final class State {
        private final long producer;
        private final String name;
        /**
         * Captured when state() builds the State on the owning thread; Scope.close compares
         * against it.
         */
        private final Thread thread = Thread.currentThread();
        private long generation;
        private long tick;

        private long nextToken;
        private long[] tokens = new long[16];
        private long[] started = new long[16];
        private int depth;

        private int[] ids = new int[256];
        private long[] nanos = new long[256];
        private int size;
        private long discarded;

        private State(long producer, String name) {
            this.producer = producer;
            this.name = name;
        }

        private void reset(long generation) {
            this.generation = generation;
            this.tick = 0;
            this.depth = 0;
            this.size = 0;
            this.discarded = 0;
        }

        private void growStack() {
            this.tokens = Arrays.copyOf(this.tokens, this.tokens.length * 2);
            this.started = Arrays.copyOf(this.started, this.started.length * 2);
        }

        private void record(int source, long duration) {
            if (this.size == MAX_SPANS) {
                this.discarded++;
                return;
            }
            // The ids and nanos arrays double together from 256, and the MAX_SPANS check above
            // bounds their growth.
            if (this.size == this.ids.length) {
                this.ids = Arrays.copyOf(this.ids, this.ids.length * 2);
                this.nanos = Arrays.copyOf(this.nanos, this.nanos.length * 2);
            }
            this.ids[this.size] = source;
            this.nanos[this.size++] = duration;
        }
    }

    /**
     * Records only when the session, the State's generation, the slot's token and the stack top
     * all match. Closing an outer span while inner ones are open pops them all, counting the outer
     * span and its children as discarded and recording none.
     */
    private final class Scope implements ProfilerScope {
        private final State state;
        private final long generation;
        private final int depth;
        private final long token;
        private final int source;
        private boolean finished;

        private Scope(State state, long generation, int depth, long token, int source) {
            this.state = state;
            this.generation = generation;
            this.depth = depth;
            this.token = token;
            this.source = source;
        }

        @Override
        public void close() {
            // A second close, or a close from another thread, does nothing.
            if (finished || Thread.currentThread() != state.thread) return;
            finished = true;
            ProfilerAggregator current = session;
            if (current == null || !current.active() || current.generation() != generation || state.generation != generation) return;
            if (state.depth <= depth || state.tokens[depth] != token) return;
            if (state.depth != depth + 1) {
                state.discarded += state.depth - depth;
                state.depth = depth;
                return;
            }
            state.depth--;
            // Clamped at 0 in case the clock goes backwards.
            state.record(source, Math.max(0, clock.getAsLong() - state.started[depth]));
        }
    }
}
