/*
 * Draws a 16-pixel icon centred in a square cell, preferring an item icon over a texture, and
 * otherwise writes the entry's name centred in the cell, shortened by fit to the cell's width.
 */
package com.fenvonex.saturn.render;

import com.fenvonex.saturn.data.IconReference;

import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;

/** Draws an entry's icon in a square cell, or its name when it has none. */
public final class IconRenderer {
    private static final String ELLIPSIS = "\u2026";

    private IconRenderer() {
    }

    public static void renderOrName(GuiGraphicsExtractor graphics, Font font, Optional<IconReference> icon, Component name, int x, int y, int size) {
        // Centres the 16-pixel icon: a size of 22 gives an inset of 3, and a size below 16 gives a
        // negative inset, so the icon spills past the cell.
        int inset = (size - 16) / 2;
        if (icon.flatMap(IconReference::item).isPresent())
            graphics.item(icon.get().item().get().create(), x + inset, y + inset);
        else if (icon.flatMap(IconReference::texture).isPresent())
            graphics.blit(RenderPipelines.GUI_TEXTURED, icon.get().texture().get(), x + inset, y + inset, 0.0F, 0.0F, 16, 16, 16, 16);
        else
            renderName(graphics, font, name, x + size / 2, y + (size - font.lineHeight) / 2, size);
    }

    /** The name centred on centreX, cut to the width. */
    public static void renderName(GuiGraphicsExtractor graphics, Font font, Component name, int centreX, int y, int width) {
        graphics.centeredText(font, fit(font, name.getString(), width), centreX, y, -1);
    }

    /** Text that fits is kept whole; longer text is cut and ends in an ellipsis. */
    public static String fit(Font font, String text, int width) {
        if (font.width(text) <= width) return text;
        // Leaves room for the ellipsis: at width 40 with an ellipsis 8 wide, the kept prefix is at
        // most 32 wide; Math.max stops a width narrower than the ellipsis from going negative.
        return font.plainSubstrByWidth(text, Math.max(0, width - font.width(ELLIPSIS))) + ELLIPSIS;
    }
}
