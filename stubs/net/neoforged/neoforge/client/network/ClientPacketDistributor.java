// Stand-in for NeoForge's ClientPacketDistributor: a payload the client sends reaches the server
// handler in-process.
package net.neoforged.neoforge.client.network;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    /**
     * The server-side sender is the client's player: the host plays one player object on both
     * sides.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        var player = Objects.requireNonNull(Minecraft.getInstance().player, "No player to send from");
        PacketDistributor.deliver(PacketDistributor.TO_SERVER, player, payload);
        for (CustomPacketPayload more : payloads) PacketDistributor.deliver(PacketDistributor.TO_SERVER, player, more);
    }
}
