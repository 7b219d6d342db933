// Stand-in for NeoForge's RegisterKeyMappingsEvent (mod bus): mods name their key categories and
// mappings.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    // A KeyMapping lists itself on construction (KeyMapping.all()), so registering adds nothing
    // here.
    public void registerCategory(KeyMapping.Category category) {
    }

    public void register(KeyMapping mapping) {
    }
}
