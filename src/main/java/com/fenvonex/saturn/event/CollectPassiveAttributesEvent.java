package com.fenvonex.saturn.event;

import com.fenvonex.saturn.data.AttributeEntry;
import com.fenvonex.saturn.runtime.Sources;
import com.fenvonex.saturn.runtime.ability.PassiveAttributeService;

import java.util.LinkedList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

/// Per-entity pass that collects passive attribute entries for {@link PassiveAttributeService}.
/// Each entry keeps its declaring kind, source and position within that source's list; the event itself is just a sink.
public final class CollectPassiveAttributesEvent extends LivingEvent {
    private final List<PassiveAttributeService.Entry> entries = new LinkedList<>();

    public CollectPassiveAttributesEvent(LivingEntity entity) {
        super(entity);
    }

    public void add(Sources.Declaration kind, Identifier source, List<AttributeEntry> values) {
        // The index is the position within this call's list and restarts at zero on every add, so
        // two calls for one source both start at zero.
        for (int index = 0; index < values.size(); index++) this.entries.add(new PassiveAttributeService.Entry(kind, source, index, values.get(index)));
    }

    public List<PassiveAttributeService.Entry> getEntries() {
        // Returns a snapshot; entries added afterwards are not reflected.
        return List.copyOf(this.entries);
    }
}
