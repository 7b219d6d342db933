package com.fenvonex.saturn.screen.information;

import com.fenvonex.saturn.data.information.InformationGroup;
import com.fenvonex.saturn.data.information.model.InformationDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlayerInformationScreen extends Screen {
    @Nullable
    private final Screen parent;
    private final InformationDocument document;
    private final Set<Holder<InformationGroup>> selectedGroups;
    private final List<Line> lines = new ArrayList<>();
    /**
     * Pixel offset of the first line from the panel top, kept between 0 and maximumScroll.
     */
    private int scroll;

    public PlayerInformationScreen(@Nullable Screen parent, InformationDocument document) {
        this(parent, document, Set.of());
    }

    public PlayerInformationScreen(@Nullable Screen parent, InformationDocument document, Set<Holder<InformationGroup>> groups) {
        super(Component.translatable("screen.saturn.player_information"));
        this.parent = parent;
        this.document = document;
        // Set.copyOf stores an unmodifiable copy, so later changes to the caller's set do not
        // affect the screen.
        this.selectedGroups = Set.copyOf(groups);
    }

    @Override
    protected void init() {
        // init runs again when the screen is resized, so old lines are cleared before re-wrapping
        // to the new width.
        this.lines.clear();
        for (InformationScreenLine row : InformationScreenLine.collect(this.document, this.selectedGroups)) {
            int color = switch (row.appearance()) {
                case NORMAL -> 0xFFE0E4EC;
                case HEADING -> 0xFFFFD24A;
                case POSITIVE -> 0xFF55FF55;
                case WARNING -> 0xFFFFAA00;
            };
            // Wrap width is the screen width minus 48, never below 20; a width of 320 wraps at
            // 272.
            for (FormattedCharSequence line : this.font.split(row.text(), Math.max(20, this.width - 48)))
                this.lines.add(new Line(line, row.tooltip(), color));
        }
        // Keeps the scroll position across a resize but pulls it back within the new maximum.
        this.scroll = Math.clamp(this.scroll, 0, this.maximumScroll());
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
                .bounds(this.width / 2 - 60, this.height - 28, 120, 20).build());
    }

    @Override
    public void extractRenderState(@NotNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(12, 28, this.width - 12, this.height - 36, 0xCC10151D);
        graphics.centeredText(this.font, this.title, this.width / 2, 12, 0xFFFFFFFF);
        graphics.enableScissor(16, 32, this.width - 16, this.height - 40);
        for (int index = 0; index < this.lines.size(); index++) {
            // With scroll 26, line index 2 lands at 34 + 26 - 26 = 34, the top of the visible
            // area.
            int y = 34 + index * 13 - this.scroll;
            // Lines wholly outside the clipped band from 32 to height - 40 are not drawn.
            if (y + 13 < 32 || y > this.height - 40) continue;
            Line line = this.lines.get(index);
            graphics.text(this.font, line.text, 24, y, line.color);
            // The hover band is clipped to the visible area, so a partly hidden line only reacts
            // where it can be seen.
            if (mouseX >= 16 && mouseX < this.width - 16 && mouseY >= Math.max(32, y) && mouseY < Math.min(this.height - 40, y + 13))
                line.tooltip.ifPresent(tooltip -> graphics.setTooltipForNextFrame(this.font, tooltip, mouseX, mouseY));
        }
        graphics.disableScissor();
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // One wheel notch (scrollY 1.0) moves 26 pixels, two lines; scrolling up gives positive
        // scrollY and reduces the offset.
        this.scroll = Math.clamp(this.scroll - (int) Math.round(scrollY * 26), 0, this.maximumScroll());
        return true;
    }

    private int maximumScroll() {
        // Content height minus visible height, never negative; 30 lines at height 240 gives 390 -
        // 164 = 226.
        return Math.max(0, this.lines.size() * 13 - Math.max(0, this.height - 76));
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private record Line(FormattedCharSequence text, Optional<Component> tooltip, int color) {
    }
}
