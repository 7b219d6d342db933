// Stand-in for ApricityUI's ApricityScreen: a screen showing a page loaded from the mod's
// resources.
package com.sighs.apricityui.screen;

import com.sighs.apricityui.init.Document;
import com.sighs.apricityui.init.Element;
import com.sighs.apricityui.layout.Position;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class ApricityScreen extends net.minecraft.client.gui.screens.Screen {
    private final String path;
    private @Nullable Document document;
    private boolean showDefaultBackground;

    public ApricityScreen(String path) {
        super(Component.literal(path));
        this.path = path;
    }

    /** The page is loaded when the screen opens, afresh after it was closed. */
    @Override
    protected void init() {
        if (this.document == null || !this.document.isActive()) this.document = Document.load(this.path);
        if (this.document != null) this.document.setViewport(this.width);
    }

    public @Nullable Document getLinkedDocument() {
        return this.document;
    }

    public void setShowDefaultBackground(boolean show) {
        this.showDefaultBackground = show;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (this.showDefaultBackground) this.extractTransparentBackground(graphics);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (this.document != null && this.document.isActive()) this.document.render(graphics, this.font);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /** A click goes to the page element under the pointer and bubbles up its ancestors. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (this.document != null && this.document.isActive()) {
            Element hit = this.document.hitTest(this.document.screenToDocumentPosition(new Position(event.x(), event.y())));
            if (hit != null && event.button() == 0 && hit.dispatchEvent("click")) return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void removed() {
        if (this.document != null) this.document.close();
    }
}
