/*
 * Keeps one profiling session per running server and hands out nested profiler scopes for
 * registered sources. A single volatile Session is replaced on server start, flushed and reset
 * after each tick, and cleared on stop. Each public entry point first checks that the session
 * belongs to the given server. Scopes record only on the server thread while profiling is enabled;
 * in every other case callers get a shared no-op.
 */
package com.fenvonex.saturn.profiling;

import com.fenvonex.saturn.Saturn;
import com.fenvonex.saturn.registry.SaturnRegistries;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

@EventBusSubscriber
public final class ServerProfiling {
    /**
     * Shared scope returned whenever nothing should be recorded; closing it has no effect, so
     * callers can close whatever they receive.
     */
    private static final ProfilerScope NOOP = () -> {
    };
    /**
     * Volatile so other threads read the latest session; scope and setEnabled change the session's
     * mask only after an isSameThread check.
     */
    private static volatile Session current;

    private ServerProfiling() {
    }

    public static boolean enabled(MinecraftServer server) {
        Session session = current;
        return session != null && session.server == server && session.profiler.enabled();
    }

    public static boolean setEnabled(MinecraftServer server, boolean enabled) {
        Session session = current;
        // Fails off the server thread or for another server, and returns true even when the state
        // already matches.
        if (session == null || session.server != server || !server.isSameThread()) return false;
        if (session.profiler.enabled() != enabled) {
            session.profiler.setEnabled(enabled);
            // Toggling clears the open-scope mask and bumps epoch, so scopes opened before the
            // toggle no longer clear bits when they close.
            session.active = 0L;
            session.epoch++;
        }
        return true;
    }

    public static CompletableFuture<ProfilerWindowSnapshot> snapshot(MinecraftServer server) {
        Session session = current;
        // A missing session or another server gets an already completed EMPTY snapshot rather than
        // a failure.
        return session == null || session.server != server ? CompletableFuture.completedFuture(ProfilerWindowSnapshot.EMPTY) : session.profiler.snapshot();
    }

    public static ProfilerScope scope(ProfilerSource source) {
        Session session = current;
        // Off-thread and disabled calls get NOOP, so the session's bitmask is never touched from
        // those paths.
        return session == null || !session.profiler.enabled() || !session.server.isSameThread() ? NOOP : session.scope(source);
    }

    @SubscribeEvent
    public static void registerSources(RegisterEvent event) {
        event.register(SaturnRegistries.PROFILER_SOURCE.key(), ProfilerSource::install);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onServerStarting(ServerAboutToStartEvent event) {
        // The new session is published before the previous profiler is closed, so readers never
        // see a null session during the swap.
        Session previous = current;
        current = new Session(event.getServer());
        // Profiling starts enabled only in development mode.
        setEnabled(event.getServer(), Saturn.isDevMode());
        if (previous != null) previous.profiler.close();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onServerTick(ServerTickEvent.Post event) {
        Session session = current;
        if (session == null || session.server != event.getServer()) return;
        // After the flush, the mask is cleared and epoch moves on, so scopes left open across the
        // tick do not clear bits in the next one.
        session.profiler.flushTick();
        session.active = 0L;
        session.epoch++;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onServerStopped(ServerStoppedEvent event) {
        Session session = current;
        if (session == null || session.server != event.getServer()) return;
        // Cleared before closing, so later lookups find no session while the profiler shuts down.
        current = null;
        session.profiler.close();
    }

    /**
     * Holds the profiler plus two fields: active, a bitmask with bit i set while the source with
     * index i is open, and epoch, a counter bumped by each tick flush or toggle.
     */
    private static final class Session {
        private final MinecraftServer server;
        private final Profiler profiler = new Profiler();
        private long active;
        private long epoch;

        private Session(MinecraftServer server) {
            this.server = server;
            // Checked once per session, because scope() maps each source index to one bit of a
            // single long.
            if (ProfilerSource.count() > ProfilerSource.MAX_SOURCES)
                throw new IllegalStateException("At most 64 profiling sources are supported");
        }

        private ProfilerScope scope(ProfilerSource source) {
            long bit = 1L << source.index();
            // A source that is already open returns NOOP, so re-entrant use of one source is
            // recorded once, by its outermost scope; a source with index 3 uses bit 8.
            if ((this.active & bit) != 0L) return NOOP;
            ProfilerSource parentSource = source.parent();
            // Parents open first and recursively, so the whole ancestor chain is active before
            // this sample starts; an already open parent yields NOOP and stays owned by its outer
            // scope.
            ProfilerScope parent = parentSource == null ? NOOP : scope(parentSource);
            this.active |= bit;
            ProfilerScope sample = this.profiler.scope(source);
            // Epoch at opening, compared on close to detect a tick flush or toggle in between.
            long opened = this.epoch;
            return new ProfilerScope() {
                private boolean closed;

                @Override
                public void close() {
                    // A second close, or a close from another thread, does nothing.
                    if (this.closed || !Session.this.server.isSameThread()) return;
                    this.closed = true;
                    try {
                        sample.close();
                    } finally {
                        // Only clear the active bit if no tick rotation or toggle happened since opening.
                        if (Session.this.epoch == opened) Session.this.active &= ~bit;
                        // The parent closes last, reversing the opening order.
                        parent.close();
                    }
                }
            };
        }
    }
}
