// Stand-in for NeoForge's NewRegistryEvent (mod bus): collects the registries mods add; the host
// reads getRegistries().
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class NewRegistryEvent extends Event implements IModBusEvent {
    private final List<Registry<?>> registries = new ArrayList<>();

    public <T> void register(Registry<T> registry) {
        if (this.registries.stream().anyMatch(r -> r.key().equals(registry.key())))
            throw new IllegalStateException("Registry " + registry.key().identifier() + " registered twice");
        this.registries.add(registry);
    }

    public List<Registry<?>> getRegistries() {
        return List.copyOf(this.registries);
    }
}
