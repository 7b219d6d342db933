/*
 * Runs server-side per-tick work on every living entity. The stage list is gathered once, by
 * posting CollectTickStagesEvent on first use, sorted by order, then reused for every later tick.
 */
package com.fenvonex.saturn.runtime;

import com.fenvonex.saturn.event.CollectTickStagesEvent;

import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.jspecify.annotations.Nullable;

/**
 * Per-tick work on living entities (server side), collected once from CollectTickStagesEvent and
 * run in order.
 */
@EventBusSubscriber
public final class EntityTickStages {
    /**
     * Null until first use; a stage offered after collection is never run.
     */
    private static @Nullable List<Stage> stages;

    private EntityTickStages() {
    }

    public static List<Stage> stages() {
        if (stages == null)
            stages = NeoForge.EVENT_BUS.post(new CollectTickStagesEvent()).stages().stream().sorted(Comparator.comparingInt(Stage::order)).toList();
        return stages;
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Client-side ticks are skipped, and each stage runs on the entity in ascending order.
        if (event.getEntity() instanceof LivingEntity entity && !entity.level().isClientSide())
            for (Stage stage : stages()) stage.handler().accept(entity);
    }

    public record Stage(String id, int order, Consumer<LivingEntity> handler) {
    }
}
