/*
 * Shows the collected information lines as HTML rows inside an ApricityUI page and draws per-row
 * tooltips on hover. The constructor builds the line list once. bind runs on init and on every
 * render pass, and rebuilds the rows and the tooltip map only when the linked document object or
 * its refresh generation changes, so a refreshed page gets its rows appended again. Rendering
 * hit-tests the pointer and walks up from the hit element to the nearest row that has a tooltip.
 * Closing returns to the parent screen, and removal drops the binding and resets the cursor.
 */
package com.fenvonex.saturn.screen.information;

import com.fenvonex.saturn.Saturn;
import com.fenvonex.saturn.data.information.InformationGroup;
import com.fenvonex.saturn.data.information.model.InformationDocument;
import com.sighs.apricityui.init.Document;
import com.sighs.apricityui.init.Element;
import com.sighs.apricityui.layout.Position;
import com.sighs.apricityui.screen.ApricityScreen;
import com.sighs.apricityui.style.Cursor;

import java.util.HexFormat;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class AuiPlayerInformationScreen extends ApricityScreen {
    @Nullable
    private final Screen parent;
    private final List<InformationScreenLine> lines;
    /**
     * Keys are compared by object identity, so a row element maps to its tooltip regardless of
     * element equality; the map is cleared whenever rows are rebuilt, so elements from an earlier
     * document or generation are never looked up.
     */
    private final Map<Element, Component> tooltips = new IdentityHashMap<>();
    @Nullable
    private Document boundDocument;
    /**
     * Refresh generation seen at the last rebuild; together with boundDocument it decides whether
     * rows must be built again.
     */
    private long boundGeneration;

    AuiPlayerInformationScreen(@Nullable Screen parent, InformationDocument document, Set<Holder<InformationGroup>> groups) {
        super("saturn/information/information.html");
        this.parent = parent;
        this.lines = InformationScreenLine.collect(document, groups);
        this.setShowDefaultBackground(true);
    }

    @Override
    public Component getTitle() {
        return Component.translatable("screen.saturn.player_information");
    }

    @Override
    protected void init() {
        super.init();
        bind();
    }

    /**
     * Returns null when there is no linked document or it is inactive, which makes the render pass
     * skip tooltip work. The binding fields are recorded before the element lookup, so when either
     * id is missing the warning is logged once per document generation rather than every frame.
     */
    private @Nullable Document bind() {
        Document document = this.getLinkedDocument();
        if (document == null || !document.isActive()) return null;

        long generation = document.getRefreshGeneration();
        if (document != this.boundDocument || generation != this.boundGeneration) {
            this.boundDocument = document;
            this.boundGeneration = generation;
            this.tooltips.clear();
            Element rows = document.getElementById("information-rows");
            Element done = document.getElementById("information-done");
            if (rows == null || done == null) {
                Saturn.LOGGER.warn("Missing rows or Done button in the AUI information page");
                return document;
            }
            done.addEventListener("click", event -> this.onClose());
            for (InformationScreenLine line : this.lines) {
                Element row = new Element(document, "div");
                // The appearance becomes a lowercase class suffix, for example HEADING gives
                // "information-row information-heading".
                row.setAttribute("class", "information-row information-" + line.appearance().name().toLowerCase(Locale.ROOT));
                // Visits each styled segment with its resolved style, starting from an empty
                // style; returning an empty Optional keeps the visit going through all segments,
                // and empty segments produce no span.
                line.text().visit((style, text) -> {
                    if (!text.isEmpty()) addText(row, style, text);
                    return Optional.empty();
                }, Style.EMPTY);
                line.tooltip().ifPresent(tooltip -> this.tooltips.put(row, tooltip));
                rows.appendChild(row);
            }
        }
        return document;
    }

    private static void addText(Element row, Style style, String text) {
        Element span = new Element(row.getOwnerDocument(), "span");
        span.setTextContent(text);
        // The colour is written as six hex digits, for example 0x55FF55 becomes "#55ff55".
        if (style.getColor() != null) span.setInlineStyleProperty("color", "#" + HexFormat.of().toHexDigits(style.getColor().getValue(), 6));
        if (style.isBold()) span.setInlineStyleProperty("font-weight", "bold");
        if (style.isItalic()) span.setInlineStyleProperty("font-style", "italic");
        if (style.isUnderlined() || style.isStrikethrough()) {
            // Both flags give "underline line-through"; underline alone gives "underline " and
            // trim removes the trailing space.
            String decoration = (style.isUnderlined() ? "underline " : "") + (style.isStrikethrough() ? "line-through" : "");
            span.setInlineStyleProperty("text-decoration-line", decoration.trim());
        }
        row.appendChild(span);
    }

    @Override
    public void extractRenderState(@NotNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Binding first means rows appended after a refresh are already in the document when the
        // superclass renders it this frame.
        Document document = this.bind();
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Hit testing is skipped while the layout still has uncommitted changes or has not done
        // its first full commit, because element positions are not settled yet.
        if (document == null || this.tooltips.isEmpty() || document.getLayout().hasPendingCommit() || document.getLayout().needsInitialFullCommit())
            return;

        Position pointer = document.screenToDocumentPosition(new Position(mouseX, mouseY));
        // Walking up the parents lets a hit on a text span inside a row find the row's tooltip;
        // the first element with a tooltip wins.
        for (Element hit = document.hitTest(pointer); hit != null; hit = hit.getParentElement()) {
            Component tooltip = this.tooltips.get(hit);
            if (tooltip != null) {
                graphics.setTooltipForNextFrame(this.font, tooltip, mouseX, mouseY);
                break;
            }
        }
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public void removed() {
        // Clearing the bound document forces a full rebuild on the next bind, even if the same
        // document and generation come back.
        this.boundDocument = null;
        this.tooltips.clear();
        super.removed();
        Cursor.resetToDefault();
    }
}
