package com.fenvonex.saturn.event;

import com.fenvonex.saturn.profiling.LoggerDispatcher;
import com.fenvonex.saturn.profiling.LoggingLevel;
import com.fenvonex.saturn.runtime.trigger.TriggerDispatcher;
import com.mojang.logging.LogUtils;

import java.util.function.Consumer;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

/// Gives each trigger module a chance to rebuild its per-entity trigger state.
public final class TriggerRehydrateEvent extends LivingEvent {
    private static final LoggerDispatcher LOGGER = LoggerDispatcher.of(LogUtils.getLogger(), LoggingLevel.ERROR, LoggingLevel.ERROR);

    public TriggerRehydrateEvent(LivingEntity entity) {
        super(entity);
    }

    /// A module whose rebuild fails is logged and cleared for this entity.
    public void rehydrate(String module, Consumer<LivingEntity> rebuild) {
        LivingEntity entity = this.getEntity();
        // Only RuntimeException is caught; an Error propagates to the caller.
        try {
            rebuild.accept(entity);
        } catch (RuntimeException exception) {
            LOGGER.log("Failed to rehydrate trigger module '" + module + "' for entity " + entity.getUUID(), exception);
            // Clearing the module drops whatever the failed rebuild left for this entity, so other
            // modules still rebuild normally.
            TriggerDispatcher.clearModule(entity.getUUID(), module);
        }
    }
}
