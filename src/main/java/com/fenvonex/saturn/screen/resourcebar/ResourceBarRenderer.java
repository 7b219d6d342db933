/*
 * Base for bar painters. Each subclass draws bars of one render data type, and the overlay hands
 * it a fresh Context for every bar it draws.
 */
package com.fenvonex.saturn.screen.resourcebar;

import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;
import com.fenvonex.saturn.data.resourcebar.ResourceBarRenderData;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStackTemplate;

/**
 * Draws one resource bar from its render data; picked by the data's codec in ResourceBarOverlay.
 */
public abstract class ResourceBarRenderer<T extends ResourceBarRenderData> {
    /**
     * Called once for each visible bar every time the overlay renders.
     */
    public abstract void render(T data, Context context);

    /** One bar to draw: its box on screen, its numbers, name and icon slots. */
    public record Context(GuiGraphicsExtractor graphics, Font font, Component name,
                          ResourceBarContext.Values values, List<ItemStackTemplate> icons, int x, int y, int width, int height) {
    }
}
