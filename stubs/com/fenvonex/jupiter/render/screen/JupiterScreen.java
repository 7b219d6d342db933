// Stand-in for the Jupiter config library's editor screen: lists each tab's values; the host edits
// them by name.
package com.fenvonex.jupiter.render.screen;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.fenvonex.jupiter.config.ConfigGroup;
import com.fenvonex.jupiter.config.container.AbstractConfigContainer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class JupiterScreen extends Screen {
    private final @Nullable Screen parent;
    private final AbstractConfigContainer container;
    private final boolean saveOnClose;

    private JupiterScreen(@Nullable Screen parent, AbstractConfigContainer container, boolean saveOnClose) {
        super(container.getTitle());
        this.parent = parent;
        this.container = container;
        this.saveOnClose = saveOnClose;
    }

    public static Screen getConfigScreen(@Nullable Screen parent, AbstractConfigContainer container, boolean saveOnClose) {
        container.init();
        return new JupiterScreen(parent, container, saveOnClose);
    }

    @Override
    protected void init() {
        this.container.load();
        this.addRenderableWidget(Button.builder(Component.literal("Done"), button -> this.onClose())
                .bounds(this.width / 2 - 40, this.height - 26, 80, 20).build());
    }

    /**
     * Host side: sets "tab.key" (or "tab.section.key") in the draft; false when no such value takes
     * that text.
     */
    public boolean setValue(String path, String text) {
        int dot = path.lastIndexOf('.');
        if (dot < 0) return false;
        String tabName = path.substring(0, path.indexOf('.'));
        for (ConfigGroup tab : this.container.getConfigTabs())
            if (tab.name().equals(tabName) && tab.set(path.substring(tabName.length() + 1), text)) return true;
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.centeredText(this.font, this.title, this.width / 2, 8, 0xFFFFFFFF);
        int y = 24;
        for (ConfigGroup tab : this.container.getConfigTabs()) {
            graphics.text(this.font, tab.title().getString() + " (" + tab.name() + ")", 12, y, 0xFFFFD24A, true);
            y += 11;
            for (UnmodifiableConfig.Entry entry : tab.values().entrySet()) {
                graphics.text(this.font, entry.getKey() + " = " + entry.getRawValue(), 20, y, 0xFFE0E0E0, true);
                y += 10;
            }
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        if (this.saveOnClose) this.container.save();
        this.minecraft.setScreen(this.parent);
    }
}
