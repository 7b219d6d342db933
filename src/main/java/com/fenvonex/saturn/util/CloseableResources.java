/*
 * Owns a list of lazily built AutoCloseable values that can be dropped together and rebuilt later.
 * A slot builds its value on its first get, release closes every built value, and close does the
 * same and stops any later rebuild. Each entry point runs the access check first, and state flags
 * stop re-entrant calls, such as a factory or a close method calling back in, from building or
 * returning a value mid-change.
 */
package com.fenvonex.saturn.util;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jspecify.annotations.Nullable;

public final class CloseableResources implements AutoCloseable {
    /**
     * The copy-on-write list lets slots register during a release loop without failing it; that
     * loop does not visit them.
     */
    private final List<Slot<?>> slots = new CopyOnWriteArrayList<>();
    private final Runnable checkAccess;
    private final BooleanSupplier available;
    private final Consumer<Exception> closeFailure;
    private boolean releasing;
    private boolean closed;

    public CloseableResources(Runnable checkAccess, BooleanSupplier available, Consumer<Exception> closeFailure) {
        this.checkAccess = Objects.requireNonNull(checkAccess);
        this.available = Objects.requireNonNull(available);
        this.closeFailure = Objects.requireNonNull(closeFailure);
    }

    public <T extends AutoCloseable> Slot<T> register(Supplier<T> factory) {
        Slot<T> slot = new Slot<>(this, Objects.requireNonNull(factory));
        this.slots.add(slot);
        return slot;
    }

    public void release() {
        this.checkAccess.run();
        // A resource whose close calls release again returns here instead of looping.
        if (this.releasing) return;
        this.releasing = true;
        try {
            for (Slot<?> slot : this.slots) slot.release();
        } finally {
            this.releasing = false;
        }
    }

    @Override
    public void close() {
        this.checkAccess.run();
        // Set before releasing so no slot can rebuild a value during or after the close; nothing
        // clears it.
        this.closed = true;
        this.release();
    }

    private boolean available() {
        return !this.closed && !this.releasing && this.available.getAsBoolean();
    }

    public static final class Slot<T extends AutoCloseable> {
        private final CloseableResources owner;
        private final Supplier<T> factory;
        private @Nullable T value;
        /**
         * Counts releases so get can tell that a release ran while its factory was building.
         */
        private long generation;
        private boolean creating;
        private boolean releasing;

        private Slot(CloseableResources owner, Supplier<T> factory) {
            this.owner = owner;
            this.factory = factory;
        }

        public @Nullable T get() {
            this.owner.checkAccess.run();
            // Returns null for a get from inside the factory or a close, or while the pool is
            // unavailable.
            if (this.creating || this.releasing || !this.owner.available()) return null;
            if (this.value == null) {
                this.creating = true;
                long generation = this.generation;
                try {
                    T created = Objects.requireNonNull(this.factory.get());
                    // If release ran during the factory, or the pool became unavailable, the new
                    // value is closed rather than kept.
                    if (generation != this.generation || !this.owner.available()) {
                        this.discard(created);
                        return null;
                    }
                    this.value = created;
                } finally {
                    this.creating = false;
                }
            }
            return this.value;
        }

        /**
         * Gives the current value without building one; null when nothing is built or the pool is
         * unavailable.
         */
        public @Nullable T peek() {
            this.owner.checkAccess.run();
            return this.releasing || !this.owner.available() ? null : this.value;
        }

        public void release() {
            this.owner.checkAccess.run();
            this.generation++;
            T previous = this.value;
            this.value = null;
            if (previous == null) return;
            this.discard(previous);
        }

        /**
         * Close errors go to the failure handler and are not rethrown, so one failing value does
         * not stop a pool release.
         */
        private void discard(T previous) {
            this.releasing = true;
            try {
                previous.close();
            } catch (Exception exception) {
                this.owner.closeFailure.accept(exception);
            } finally {
                this.releasing = false;
            }
        }
    }
}
