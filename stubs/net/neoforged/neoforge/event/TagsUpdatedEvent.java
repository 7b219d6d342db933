// Stand-in for NeoForge's TagsUpdatedEvent (game bus): tags were (re)bound on a registry access.
package net.neoforged.neoforge.event;

import net.minecraft.core.RegistryAccess;
import net.neoforged.bus.api.Event;

public class TagsUpdatedEvent extends Event {
    private final RegistryAccess registries;
    private final boolean fromClientPacket;
    private final boolean integratedServer;

    /**
     * @param fromClientPacket true when the client received the tags from the server
     * @param integratedServer true when that server runs in the same game (its static data is
     * already up to date)
     */
    public TagsUpdatedEvent(RegistryAccess registries, boolean fromClientPacket, boolean integratedServer) {
        this.registries = registries;
        this.fromClientPacket = fromClientPacket;
        this.integratedServer = integratedServer;
    }

    public RegistryAccess getRegistries() {
        return this.registries;
    }

    public boolean shouldUpdateStaticData() {
        return !this.fromClientPacket || !this.integratedServer;
    }
}
