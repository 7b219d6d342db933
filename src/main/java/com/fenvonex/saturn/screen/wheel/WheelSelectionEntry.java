/*
 * HUD panel for the armed wheel selection, anchored at the bottom right. It shows only while the
 * armed number names a non-empty sector. It draws the entry's icon with an accent strip, its
 * title, and either the cooldown left or a hint naming the use key.
 */
package com.fenvonex.saturn.screen.wheel;

import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.registry.SaturnKeyMappings;
import com.fenvonex.saturn.render.IconRenderer;
import com.fenvonex.saturn.runtime.wheel.WheelSelection;
import com.fenvonex.saturn.screen.hud.HudEntry;
import com.fenvonex.saturn.screen.hud.HudManager;
import com.fenvonex.saturn.screen.hud.ScreenBounds;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/** The armed wheel selection on the HUD: what the use key fires, with its cooldown. */
public final class WheelSelectionEntry extends HudEntry {
    /**
     * Panel width in pixels; the height is a fixed 22.
     */
    private static final int WIDTH = 120;

    private WheelSelectionEntry() {
        // Placed at an offset of -4, -4 from the bottom right anchor.
        super("wheel.saturn.selection", Component.translatable("wheel.saturn.hud.selection"), Anchor.BOTTOM_RIGHT, -4, -4);
    }

    public static void register() {
        HudManager.register(new WheelSelectionEntry());
    }

    private static @Nullable WheelMenuEntry armed() {
        // Looked up fresh on each call, so visibility and drawing follow the page refresh done
        // every tick.
        WheelSelection selection = WheelSelectionState.selection(WheelSelectionState.number(), WheelSelection.Method.KEY);
        return selection == null ? null : selection.entry();
    }

    @Override
    public List<ScreenBounds> renderBlocks() {
        return List.of(new ScreenBounds(0, 0, WIDTH, 22));
    }

    @Override
    public boolean visible() {
        return armed() != null;
    }

    @Override
    public void render(GuiGraphicsExtractor graphics, int x, int y) {
        WheelMenuEntry entry = armed();
        // visible already checks this, but the armed entry can change between the two calls.
        if (entry == null) return;
        Minecraft minecraft = Minecraft.getInstance();
        graphics.fill(x, y, x + WIDTH, y + 22, 0x80101820);
        IconRenderer.renderOrName(graphics, minecraft.font, entry.icon(), entry.title(), x, y, 22);
        // A two-pixel accent strip runs under the icon area.
        graphics.fill(x + 2, y + 20, x + 20, y + 22, entry.accentColor());
        long remaining = entry.cooldownTicks(minecraft.player);
        // Greys the icon only when it is off cooldown yet still unusable. During a cooldown, the
        // countdown text shows instead.
        if (remaining <= 0L && !entry.usable(minecraft.player)) graphics.fill(x + 2, y + 2, x + 20, y + 20, 0x90303030);
        // The title is cut to fit the WIDTH - 26 = 94 px to the right of the icon.
        graphics.text(minecraft.font, IconRenderer.fit(minecraft.font, entry.title().getString(), WIDTH - 26), x + 25, y + 2, -1);
        // Remaining ticks are turned into seconds by WheelDuration.
        graphics.text(minecraft.font, remaining > 0L ? Component.translatable("wheel.saturn.cooldown", WheelDuration.seconds(remaining))
                : Component.translatable("wheel.saturn.use_hint", SaturnKeyMappings.WHEEL_USE.get().getTranslatedKeyMessage()), x + 25, y + 12, 0xFFB0B8C8);
    }
}
