// Stand-in for NeoForge's PacketDistributor: no network; a sent payload goes straight to the
// handler registered for it.
package net.neoforged.neoforge.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * The host plays one player for both sides, so the receiving side's context player is that same
 * player.
 */
public final class PacketDistributor {
    public static final Map<Identifier, IPayloadHandler<?>> TO_SERVER = new ConcurrentHashMap<>();
    public static final Map<Identifier, IPayloadHandler<?>> TO_CLIENT = new ConcurrentHashMap<>();

    private PacketDistributor() {
    }

    public static <T extends CustomPacketPayload> void register(Map<Identifier, IPayloadHandler<?>> handlers, CustomPacketPayload.Type<T> type, IPayloadHandler<T> handler) {
        if (handlers.putIfAbsent(type.id(), handler) != null) throw new IllegalStateException("Payload " + type.id() + " registered twice");
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(TO_CLIENT, player, payload);
        for (CustomPacketPayload more : payloads) deliver(TO_CLIENT, player, more);
    }

    /**
     * Hands {@code payload} to its handler with {@code player} as the context's player; an
     * unregistered payload throws.
     */
    @SuppressWarnings("unchecked")
    public static void deliver(Map<Identifier, IPayloadHandler<?>> handlers, Player player, CustomPacketPayload payload) {
        IPayloadHandler<CustomPacketPayload> handler = (IPayloadHandler<CustomPacketPayload>) handlers.get(payload.type().id());
        if (handler == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        handler.handle(payload, () -> player);
    }
}
