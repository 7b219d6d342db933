// Stand-in for NeoForge's RegisterPayloadHandlersEvent (mod bus): mods declare their payloads and
// handlers.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    /** There is no peer in-process, so the version is not compared. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
