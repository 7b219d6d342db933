/*
 * Gathers tick stages from listeners. Each stage has an id, an order value and a handler that runs
 * on a living entity.
 */
package com.fenvonex.saturn.event;

import com.fenvonex.saturn.runtime.EntityTickStages;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public final class CollectTickStagesEvent extends Event {
    private final List<EntityTickStages.Stage> stages = new ArrayList<>();

    public void add(String id, int order, Consumer<LivingEntity> handler) {
        this.stages.add(new EntityTickStages.Stage(id, order, handler));
    }

    /**
     * Returns the live list rather than a copy, so callers see and can modify the registered
     * stages.
     */
    public List<EntityTickStages.Stage> stages() {
        return this.stages;
    }
}
