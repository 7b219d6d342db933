package com.fenvonex.saturn.runtime.trigger;

import com.fenvonex.saturn.event.TriggerRehydrateEvent;
import com.fenvonex.saturn.profiling.LoggerDispatcher;
import com.fenvonex.saturn.profiling.LoggingLevel;
import com.fenvonex.saturn.profiling.ProfilerScope;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.fenvonex.saturn.registry.SaturnProfilerSources;
import com.mojang.logging.LogUtils;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Rehydrates trigger subscriptions by posting a {@link TriggerRehydrateEvent} on the NeoForge bus.
 */
public final class TriggerRehydrators {
    private static final LoggerDispatcher LOGGER = LoggerDispatcher.of(LogUtils.getLogger(), LoggingLevel.DEBUG, LoggingLevel.NONE);

    private TriggerRehydrators() {
    }

    /**
     * Server side only: lets listeners rebuild the entity's subscriptions and logs
     * when the subscription count changed.
     */
    public static void rehydrate(LivingEntity entity) {
        // The client check sits inside the scope, so an early return still closes the profiler
        // scope.
        try (ProfilerScope scope = ServerProfiling.scope(SaturnProfilerSources.TRIGGER)) {
            // Only the server rebuilds subscriptions. Client copies of the entity return before
            // anything is counted or posted.
            if (entity.level().isClientSide()) return;
            // The count is taken before and after the post, so only rehydrations that change the
            // total are logged. If listeners replace subscriptions one for one, nothing is logged.
            int before = TriggerDispatcher.subscriptionCount(entity.getUUID());
            NeoForge.EVENT_BUS.post(new TriggerRehydrateEvent(entity));
            int after = TriggerDispatcher.subscriptionCount(entity.getUUID());
            if (after != before)
                LOGGER.log("Rehydrated trigger subscriptions for {}: {} -> {}", entity.getUUID(), before, after);
        }
    }

    /**
     * Drop every subscription belonging to {@code uuid}.
     */
    public static void clearEntity(UUID uuid) {
        TriggerDispatcher.clearOwner(uuid);
    }

    /**
     * Drop every active subscription.
     */
    public static void clearAll() {
        TriggerDispatcher.clearAll();
    }
}
