/*
 * Draws the same wheel editor as the AUI screen directly with GUI calls and a vanilla Done button,
 * reading every position from WheelConfigurationState. Each frame paints the clipped, scrolled
 * option pool, a scrollbar when needed, then the twelve slot cells with numbers and key names.
 * Mouse events feed the state, and the draft is saved in removed().
 */
package com.fenvonex.saturn.screen.wheel.content;

import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.registry.SaturnKeyMappings;
import com.fenvonex.saturn.render.IconRenderer;
import com.fenvonex.saturn.screen.wheel.WheelConfigurationLayout;
import com.fenvonex.saturn.screen.wheel.WheelScreens;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.NonNull;

/** Edits a player-local draft that is saved when the screen is removed. */
public final class WheelConfigurationScreen extends Screen {
    private static final int CELL = WheelConfigurationLayout.CELL;
    private static final int STEP = WheelConfigurationLayout.STEP;
    /**
     * Taken from the player current when the screen is constructed.
     */
    private final WheelConfigurationState state = new WheelConfigurationState(Minecraft.getInstance().player);

    public WheelConfigurationScreen() {
        super(Component.translatable("screen.saturn.wheel_configuration"));
    }

    /**
     * Returns false without opening anything when there is no player; otherwise it opens whatever
     * WheelScreens.configuration() supplies.
     */
    public static boolean open() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return false;
        minecraft.setScreen(WheelScreens.configuration());
        return true;
    }

    @Override
    protected void init() {
        // The layout is recomputed on each init, which includes resizes, before the button is
        // placed from the new size.
        this.state.resize(this.width, this.height);
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
                .bounds(this.width / 2 - 40, this.height - 26, 80, 20).build());
    }

    @Override
    public void extractRenderState(@NonNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The base pass draws first, so the pool, slots and text sit on top of it.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        WheelConfigurationLayout layout = this.state.layout();
        IconRenderer.renderName(graphics, this.font, this.title, this.width / 2, 12, this.width - 12);
        if (!layout.compact())
            IconRenderer.renderName(graphics, this.font, Component.translatable("wheel.saturn.configuration_hint"), this.width / 2, 28, this.width - 12);
        // Clips to the pool band so partly scrolled rows are cut off at its edges.
        graphics.enableScissor(layout.left(), layout.top(), layout.left() + layout.columns() * STEP, layout.bottom());
        for (int index = 0; index < this.state.options().size(); index++) {
            int x = layout.left() + (index % layout.columns()) * STEP;
            int y = layout.top() + (index / layout.columns()) * STEP - this.state.scroll();
            // Skips rows wholly outside the band: a cell at y = top - CELL ends exactly at the top
            // edge and is skipped, while one at y = bottom - 1 is drawn and clipped.
            if (y + CELL <= layout.top() || y >= layout.bottom()) continue;
            this.cell(graphics, this.state.options().get(index), x, y, this.state.selected(index), false);
        }
        graphics.disableScissor();
        if (this.state.maximumScroll() > 0) {
            int x = this.state.scrollbarX();
            int thumb = this.state.thumbHeight();
            int y = layout.top() + this.state.thumbOffset();
            // The scrollbar is 3 px wide: a translucent track across the band and an opaque thumb.
            graphics.fill(x, layout.top(), x + 3, layout.bottom(), 0x80303A48);
            graphics.fill(x, y, x + 3, y + thumb, 0xFFB0B8C8);
        }
        if (this.state.options().isEmpty())
            IconRenderer.renderName(graphics, this.font, Component.translatable("wheel.saturn.pool.empty"), this.width / 2, layout.top() + 12, this.width - 16);
        for (int slot = 0; slot < 12; slot++) {
            int x = layout.left() + (slot % layout.columns()) * STEP;
            int y = layout.slotY(slot);
            this.cell(graphics, this.state.entry(slot), x, y, false, this.state.stale(slot));
            graphics.text(this.font, Integer.toString(slot + 1), x + 1, y + 1, 0xFFB0B8C8, true);
            KeyMapping key = SaturnKeyMappings.WHEEL_SLOTS.get(slot).get();
            // Key names are centred under the cell and trimmed to its width, and omitted in
            // compact layouts or for unbound keys.
            if (!layout.compact() && !key.isUnbound())
                IconRenderer.renderName(graphics, this.font, key.getTranslatedKeyMessage(), x + CELL / 2, y + CELL + 6, CELL);
        }
        List<Component> lines = this.state.tooltip(this.minecraft.player, mouseX, mouseY);
        if (!lines.isEmpty()) graphics.setComponentTooltipForNextFrame(this.font, lines, mouseX, mouseY);
    }

    private void cell(GuiGraphicsExtractor graphics, WheelMenuEntry entry, int x, int y, boolean selected, boolean stale) {
        graphics.fill(x, y, x + CELL, y + CELL, 0xD018202C);
        // Selection colours the outline ahead of staleness; a null entry leaves only the empty
        // frame.
        graphics.outline(x, y, CELL, CELL, selected ? 0xFFFFD24A : stale ? 0xFFE07070 : 0xFF586278);
        if (entry == null) return;
        IconRenderer.renderOrName(graphics, this.font, entry.icon(), entry.title(), x, y, CELL);
        // Accent strip two pixels tall along the inside of the bottom edge.
        graphics.fill(x + 1, y + CELL - 3, x + CELL - 1, y + CELL - 1, entry.accentColor());
    }

    @Override
    public boolean mouseClicked(@NonNull MouseButtonEvent event, boolean doubleClick) {
        // Widgets such as the Done button take the click before the state does.
        return super.mouseClicked(event, doubleClick) || this.state.click(event);
    }

    @Override
    public boolean mouseDragged(@NonNull MouseButtonEvent event, double dx, double dy) {
        return this.state.drag(event.y()) || super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(@NonNull MouseButtonEvent event) {
        this.state.release();
        return super.mouseReleased(event);
    }

    public boolean mouseScrolled(double x, double y, double dx, double dy) {
        // Scroll input goes only to the state, never to the base class.
        return this.state.scroll(y, dy);
    }

    @Override
    public void removed() {
        // Closing by any route saves the draft.
        this.state.save(this.minecraft);
    }

    /**
     * Keeps the game running while the editor is open.
     */
    public boolean isPauseScreen() {
        return false;
    }

    public boolean isInGameUi() {
        return true;
    }
}
