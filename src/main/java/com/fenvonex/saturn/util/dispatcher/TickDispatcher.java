/*
 * Runs keyed callbacks when a caller-driven tick counter reaches their due tick, as one-shots or
 * as repeaters whose intervals come from a seeded random source. A HashMap says which Task is
 * current for each key, and a TreeSet orders tasks by due tick, then by scheduling sequence. Each
 * change updates both, so they stay in step. tick moves the clock, takes due tasks up to the
 * execution limit, runs them, reschedules repeaters and returns a report. Every public call must
 * come from the creating thread, and a thread-local set stops a running dispatcher from ticking
 * itself or moving its clock.
 */
package com.fenvonex.saturn.util.dispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.OptionalLong;
import java.util.Set;
import java.util.SplittableRandom;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

public final class TickDispatcher<K> {
    /**
     * Uses identity, so distinct dispatchers never merge through equals. Holds the dispatchers now
     * inside tick on this thread.
     */
    private static final ThreadLocal<Set<TickDispatcher<?>>> DISPATCHING = ThreadLocal.withInitial(() -> Collections.newSetFromMap(new IdentityHashMap<>()));

    private final Thread owner = Thread.currentThread();
    private final SplittableRandom random;
    private final Map<K, Task<K>> tasks = new HashMap<>();
    /**
     * The sequence tie-break runs same-tick tasks in scheduling order. It also keeps two tasks
     * from ever comparing equal, which would make the TreeSet drop one.
     */
    private final NavigableSet<Task<K>> queue = new TreeSet<>(Comparator.comparingLong((Task<K> task) -> task.dueTick).thenComparingLong(task -> task.sequence));

    private TickExecutionLimit executionLimit;
    private long currentTick;
    private long sequence;
    /**
     * Set once tick has run for currentTick; updateTick clears it whenever the tick value changes.
     */
    private boolean dispatched;

    public TickDispatcher(long initialTick, long seed) {
        this(initialTick, seed, TickExecutionLimit.unlimited());
    }

    public TickDispatcher(long initialTick, long seed, @NotNull TickExecutionLimit executionLimit) {
        requireTick(initialTick);
        this.currentTick = initialTick;
        // The same seed gives the same run of random interval delays.
        this.random = new SplittableRandom(seed);
        this.executionLimit = executionLimit;
    }

    public boolean scheduleOnce(@NotNull K key, long delayTicks, @NotNull Runnable action) {
        this.checkThread();
        requireDelay(delayTicks);
        return this.schedule(key, delayTicks, null, action);
    }

    public boolean schedule(@NotNull K key, @NotNull TickInterval interval, @NotNull Runnable action) {
        this.checkThread();
        // The key is checked before drawing a delay, so a rejected call consumes no random value.
        return this.tasks.containsKey(key) ? false : this.schedule(key, interval.nextDelay(this.random), interval, action);
    }

    private boolean schedule(@NotNull K key, long delay, TickInterval interval, @NotNull Runnable action) {
        if (this.tasks.containsKey(key)) return false;
        // For example, currentTick 100 with delay 20 gives due tick 120. A delay of 0 is due now,
        // but if this tick has already dispatched it runs only after the clock moves.
        this.put(new Task<>(key, this.nextSequence(), deadline(this.currentTick, delay), interval, action));
        return true;
    }

    public boolean reschedule(@NotNull K key, long delayTicks) {
        this.checkThread();
        requireDelay(delayTicks);
        Task<K> task = this.tasks.get(key);
        return task != null && this.replace(task, delayTicks, task.interval);
    }

    public boolean reschedule(@NotNull K key, @NotNull TickInterval interval) {
        this.checkThread();
        Task<K> task = this.tasks.get(key);
        return task != null && this.replace(task, interval.nextDelay(this.random), interval);
    }

    private boolean replace(Task<K> task, long delay, TickInterval interval) {
        // The replacement gets a fresh sequence. This makes the old Task object stale, which is
        // how tick and complete detect a rescheduled key.
        Task<K> replacement = new Task<>(task.key, this.nextSequence(), deadline(this.currentTick, delay), interval, task.action);
        // The old task is not mutated, so the TreeSet can still find it by its old dueTick and
        // sequence and remove it.
        this.queue.remove(task);
        this.put(replacement);
        return true;
    }

    public boolean cancel(@NotNull K key) {
        this.checkThread();
        Task<K> task = this.tasks.remove(key);
        if (task == null) return false;
        this.queue.remove(task);
        return true;
    }

    public void clear() {
        this.checkThread();
        this.tasks.clear();
        this.queue.clear();
    }

    public int size() {
        this.checkThread();
        return this.tasks.size();
    }

    public boolean contains(@NotNull K key) {
        this.checkThread();
        return this.tasks.containsKey(key);
    }

    public OptionalLong nextExecution(@NotNull K key) {
        this.checkThread();
        Task<K> task = this.tasks.get(key);
        return task == null ? OptionalLong.empty() : OptionalLong.of(task.dueTick);
    }

    public OptionalLong nextExecution() {
        this.checkThread();
        return this.queue.isEmpty() ? OptionalLong.empty() : OptionalLong.of(this.queue.first().dueTick);
    }

    public long currentTick() {
        this.checkThread();
        return this.currentTick;
    }

    public TickExecutionLimit executionLimit() {
        this.checkThread();
        return this.executionLimit;
    }

    public void setExecutionLimit(@NotNull TickExecutionLimit limit) {
        this.checkThread();
        this.executionLimit = limit;
    }

    public void setLimitEnabled(boolean enabled) {
        this.setExecutionLimit(this.executionLimit().withEnabled(enabled));
    }

    public void advanceTo(long now) {
        this.checkThread();
        requireTick(now);
        Set<TickDispatcher<?>> active = DISPATCHING.get();
        try {
            // The check comes before any clock change, so an action cannot shift the clock
            // mid-dispatch.
            if (active.contains(this)) throw new IllegalStateException("A running dispatcher cannot advance its clock");
            this.updateTick(now);
        } finally {
            // Drops the empty per-thread set so no idle state stays on the thread.
            if (active.isEmpty()) DISPATCHING.remove();
        }
    }

    public TickReport<K> tick(long now) {
        this.checkThread();
        requireTick(now);
        Set<TickDispatcher<?>> active = DISPATCHING.get();
        // add returns false when this instance is already dispatching on this thread, for example
        // when an action calls tick.
        if (!active.add(this)) throw new IllegalStateException("A dispatcher cannot recursively tick itself");
        List<Task<K>> ready = new ArrayList<>();
        try {
            // Calling tick twice with the same now returns a report with 0 executed on the second
            // call.
            this.updateTick(now);
            // Tasks run at most once per tick value
            if (this.dispatched) return this.report(0, List.of());
            this.dispatched = true;
            // The cap counts all scheduled tasks, not only due ones. For example, adaptive(4, 20)
            // with 100 tasks allows 5 per tick, and due tasks beyond that stay queued.
            int maximum = this.executionLimit.maximum(this.tasks.size());
            while (ready.size() < maximum && !this.queue.isEmpty() && this.queue.first().dueTick <= now) ready.add(this.queue.pollFirst());
            int executed = 0;
            List<TaskFailure<K>> failures = new ArrayList<>();
            for (Task<K> task : ready) {
                // Skips a polled task that an earlier action in this tick cancelled or
                // rescheduled.
                if (this.tasks.get(task.key) != task) continue;
                executed++;
                try {
                    task.action.run();
                } catch (RuntimeException exception) {
                    failures.add(new TaskFailure<>(task.key, exception));
                } finally {
                    // complete runs even after a failure, so a throwing repeater is rescheduled
                    // and a throwing one-shot is removed.
                    this.complete(task);
                }
            }
            return this.report(executed, failures);
        } finally {
            // Put back polled tasks that are still current but did not complete
            for (Task<K> task : ready) if (this.tasks.get(task.key) == task) this.queue.add(task);
            active.remove(this);
            if (active.isEmpty()) DISPATCHING.remove();
        }
    }

    private void complete(Task<K> task) {
        // The action may have cancelled or rescheduled its own key; in that case the newer state
        // is left alone.
        if (this.tasks.get(task.key) != task) return;
        // At tick Long.MAX_VALUE a repeating task is removed instead of rescheduled.
        if (task.interval == null || this.currentTick == Long.MAX_VALUE) {
            this.tasks.remove(task.key);
            return;
        }
        // The next due tick counts from currentTick: at tick 100 with fixed(20) it is 120, however
        // late the task ran.
        this.replace(task, task.interval.nextDelay(this.random), task.interval);
    }

    private void updateTick(long now) {
        if (now == this.currentTick) return;
        // Moving forward only changes currentTick, and overdue tasks run on the next tick call.
        if (now < this.currentTick) this.rebase(now);
        this.currentTick = now;
        this.dispatched = false;
    }

    // Moving the clock backwards keeps each task's remaining delay relative to the new tick
    private void rebase(long now) {
        // dueTick is part of the TreeSet ordering, so tasks are changed only after the set is
        // emptied. For example, rewinding from 100 to 40 moves due 130 to 70 and overdue 90 to 40.
        this.queue.clear();
        for (Task<K> task : this.tasks.values()) {
            long remaining = Math.max(0, task.dueTick - this.currentTick);
            task.dueTick = deadline(now, remaining);
            this.queue.add(task);
        }
    }

    private void put(Task<K> task) {
        this.tasks.put(task.key, task);
        this.queue.add(task);
    }

    private long nextSequence() {
        // incrementExact throws ArithmeticException instead of wrapping, which keeps sequences
        // unique.
        this.sequence = Math.incrementExact(this.sequence);
        return this.sequence;
    }

    private TickReport<K> report(int executed, List<TaskFailure<K>> failures) {
        return new TickReport<>(this.currentTick, executed, this.tasks.size(), this.nextExecution(), failures);
    }

    private void checkThread() {
        if (Thread.currentThread() != this.owner)
            throw new IllegalStateException("A dispatcher belongs to its creating thread");
    }

    private static void requireTick(long tick) {
        if (tick < 0) throw new IllegalArgumentException("Tick cannot be negative");
    }

    private static void requireDelay(long delay) {
        if (delay < 0) throw new IllegalArgumentException("Delay cannot be negative");
    }

    // Saturates at Long.MAX_VALUE instead of overflowing
    private static long deadline(long now, long delay) {
        // For example, now = Long.MAX_VALUE - 5 with delay 10 gives Long.MAX_VALUE.
        return delay > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + delay;
    }

    public record TaskFailure<K>(K key, RuntimeException exception) {
    }

    public record TickReport<K>(long tick, int executed, int scheduled, OptionalLong nextDueTick,
                                List<TaskFailure<K>> failures) {
        public TickReport {
            // The copy keeps later changes to the caller's list out of the report.
            failures = List.copyOf(failures);
        }

        public boolean hasDueTasks() {
            // True when due tasks remain after this tick, for example ones held back by the
            // execution limit.
            return this.nextDueTick.isPresent() && this.nextDueTick.getAsLong() <= this.tick;
        }

        public long oldestOverdueTicks() {
            // For example, tick 50 with the earliest due tick 45 gives 5. It is 0 when nothing is
            // scheduled or nothing is overdue.
            return this.nextDueTick.isEmpty() ? 0 : Math.max(0, this.tick - this.nextDueTick.getAsLong());
        }
    }

    private static final class Task<K> {
        private final K key;
        private final long sequence;
        /**
         * Changed only by rebase, and only while the task is outside the queue.
         */
        private long dueTick;
        /**
         * Null marks a one-shot task.
         */
        private final TickInterval interval;
        private final Runnable action;

        private Task(K key, long sequence, long dueTick, TickInterval interval, Runnable action) {
            this.key = key;
            this.sequence = sequence;
            this.dueTick = dueTick;
            this.interval = interval;
            this.action = action;
        }
    }
}
