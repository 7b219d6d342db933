/*
 * Base class for the wheel's HTML-backed screens. Subclasses call pageReady each frame. pageReady
 * binds their element caches again whenever the linked document object or its refresh generation
 * changes, and reports whether that bind succeeded. The static helpers write inline styles, text
 * and classes only when the value differs, so repeated frames cause no redundant element updates.
 * Viewport zoom handling is switched off.
 */
package com.fenvonex.saturn.screen.wheel;

import com.fenvonex.saturn.Saturn;
import com.sighs.apricityui.init.Document;
import com.sighs.apricityui.init.Element;
import com.sighs.apricityui.screen.ApricityScreen;

import java.util.NoSuchElementException;

import net.minecraft.network.chat.Component;

/** Common lifecycle: cached elements bind again whenever the linked document or its refresh generation changes. */
public abstract class WheelAuiScreen extends ApricityScreen {
    /**
     * Document and refresh generation of the last bind attempt, whether it succeeded or not.
     */
    private Document boundDocument;
    private long boundGeneration;
    /**
     * True only after bind returned without throwing for the current document and generation.
     */
    private boolean bound;
    private final Component title;

    /**
     * Loads saturn/wheel/<page>.html; the wheel menu passes "wheel", which gives
     * saturn/wheel/wheel.html.
     */
    protected WheelAuiScreen(String page, String titleKey) {
        super("saturn/wheel/" + page + ".html");
        this.title = Component.translatable(titleKey);
    }

    @Override
    public Component getTitle() {
        return this.title;
    }

    protected abstract void bind(Document document);

    /**
     * Returns false while there is no active linked document. The document and generation are
     * stored before bind runs, so a failing bind is logged once and not retried until one of them
     * changes. Until then bound stays false and the subclass skips its updates.
     */
    protected final boolean pageReady() {
        Document document = this.getLinkedDocument();
        if (document == null || !document.isActive()) return false;
        long generation = document.getRefreshGeneration();
        if (document != this.boundDocument || generation != this.boundGeneration) {
            this.boundDocument = document;
            this.boundGeneration = generation;
            this.bound = false;
            try {
                this.bind(document);
                this.bound = true;
            } catch (NoSuchElementException exception) {
                Saturn.LOGGER.warn("Could not bind the wheel page: {}", exception.getMessage());
            }
        }
        return this.bound;
    }

    /**
     * Throws NoSuchElementException naming the id, which pageReady turns into a logged warning.
     */
    public static Element require(Document document, String id) {
        Element element = document.getElementById(id);
        if (element == null) throw new NoSuchElementException(id);
        return element;
    }

    /** The equality check prevents one animation frame from rewriting identical property values. */
    public static void style(Element element, String property, String value) {
        if (!value.equals(element.getInlineStylePropertyValue(property))) element.setInlineStyleProperty(property, value);
    }

    public static void pixels(Element element, String property, int value) {
        style(element, property, value + "px");
    }

    public static void text(Element element, String value) {
        if (!value.equals(element.getTextContent())) element.setTextContent(value);
    }

    /**
     * Toggles the class only when its presence differs from state.
     */
    public static void flag(Element element, String name, boolean state) {
        if (element.getClassList().contains(name) != state) element.getClassList().toggle(name, state);
    }

    /**
     * Converts ARGB to a CSS rgba string. The unsigned shift keeps alpha non-negative, so
     * 0x80FF0000 gives rgba(255,0,0,0.5019607843137255).
     */
    public static String color(int argb) {
        return "rgba(" + (argb >> 16 & 255) + "," + (argb >> 8 & 255) + "," + (argb & 255) + "," + (argb >>> 24) / 255.0 + ")";
    }

    /*
     * The page lays out its own geometry, so viewport zoom is disabled.
     */
    public final boolean handleViewportZoom(boolean zoomIn) {
        return false;
    }

    public final boolean resetViewportZoom() {
        return false;
    }

    public final boolean isInGameUi() {
        return true;
    }

    /**
     * Forgets the document, so a reopened screen binds again even if the same document and
     * generation come back.
     */
    @Override
    public void removed() {
        this.boundDocument = null;
        this.bound = false;
        super.removed();
    }
}
