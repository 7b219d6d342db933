// Stand-in for FML's client setup event (the loader is not served here).
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
    private final ModContainer container;

    public FMLClientSetupEvent(ModContainer container) {
        this.container = container;
    }

    public ModContainer getContainer() {
        return this.container;
    }
}
