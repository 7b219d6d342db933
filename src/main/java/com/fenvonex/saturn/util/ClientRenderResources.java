/*
 * Pools client resources tied to the loaded world: callers register a factory and get a slot that
 * builds its value on the render thread, but only while a client level exists. Values are closed
 * when a client level unloads, and for good on game shutdown, with close failures logged.
 */
package com.fenvonex.saturn.util;

import com.fenvonex.saturn.Saturn;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.GameShuttingDownEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

@EventBusSubscriber(Dist.CLIENT)
public final class ClientRenderResources {
    private static final CloseableResources WORLD = new CloseableResources(RenderSystem::assertOnRenderThread, () -> Minecraft.getInstance().level != null, exception -> Saturn.LOGGER.error("Failed to close a client render resource", exception));

    private ClientRenderResources() {
    }

    public static <T extends AutoCloseable> CloseableResources.Slot<T> world(Supplier<T> factory) {
        return WORLD.register(factory);
    }

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        // Unload events also come for non-client levels, which must not release these slots.
        if (event.getLevel() instanceof ClientLevel) WORLD.release();
    }

    @SubscribeEvent
    public static void shutdown(GameShuttingDownEvent event) {
        WORLD.close();
    }
}
