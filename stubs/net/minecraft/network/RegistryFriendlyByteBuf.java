// Stand-in for Minecraft's RegistryFriendlyByteBuf (a byte buffer that knows the registries;
// heap-backed).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends UnpooledHeapByteBuf {
    private final RegistryAccess registryAccess;

    /** Starts with a copy of the source's readable bytes; writes go to this buffer. */
    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess) {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
        this.registryAccess = registryAccess;
        // Minecraft's class wraps the source instead; here the source's indexes never move.
        writeBytes(source, source.readerIndex(), source.readableBytes());
    }

    public RegistryAccess registryAccess() {
        return this.registryAccess;
    }
}
