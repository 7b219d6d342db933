// Stand-in for NeoForge's RegisterKeyMappingsEvent (mod bus): collects key categories and mappings for the host.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping.Category> categories = new ArrayList<>();
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void registerCategory(KeyMapping.Category category) {
        if (this.categories.contains(category)) throw new IllegalArgumentException("Category " + category + " registered twice");
        this.categories.add(category);
    }

    public void register(KeyMapping mapping) {
        this.mappings.add(mapping);
    }

    public List<KeyMapping.Category> getCategories() {
        return List.copyOf(this.categories);
    }

    public List<KeyMapping> getMappings() {
        return List.copyOf(this.mappings);
    }
}
