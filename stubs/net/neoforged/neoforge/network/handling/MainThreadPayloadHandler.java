// Stand-in for NeoForge's MainThreadPayloadHandler: runs the handler through the context's work
// queue.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record MainThreadPayloadHandler<T extends CustomPacketPayload>(IPayloadHandler<T> handler) implements IPayloadHandler<T> {
    @Override
    public void handle(T payload, IPayloadContext context) {
        context.enqueueWork(() -> this.handler.handle(payload, context));
    }
}
