// Stand-in for Minecraft's GuiGraphicsExtractor: records the text, items and tooltip a frame draws
// instead of drawing them (shapes are not recorded).
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final List<Text> texts = new ArrayList<>();
    private final List<String> tooltip = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    /** One drawn string (or item, as "[item name]") at its left, top corner. */
    public record Text(int x, int y, String text) {
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        // Text outside the active scissor box is not seen, so it is not recorded.
        int[] clip = this.scissors.peek();
        if (clip != null && (x >= clip[2] || y >= clip[3] || x + font.width(text) <= clip[0] || y + font.lineHeight <= clip[1])) return;
        if (!text.isEmpty()) this.texts.add(new Text(x, y, text));
    }

    public void text(Font font, String text, int x, int y, int color) {
        this.text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        this.text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        this.text(font, text.getString(), x, y, color, true);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        this.text(font, Font.plain(text), x, y, color, true);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        this.text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        this.centeredText(font, text.getString(), x, y, color);
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) this.texts.add(new Text(x, y, "[item " + stack.getHoverName().getString() + " x" + stack.getCount() + "]"));
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        this.texts.add(new Text(x, y, "[texture " + texture + "]"));
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        this.tooltip.clear();
        this.tooltip.add(text.getString());
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        this.tooltip.clear();
        lines.forEach(line -> this.tooltip.add(line.getString()));
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        // The box is pushed as given; the real scissor stack intersects it with the enclosing box,
        // so here nested clips are tested only against the innermost one.
        this.scissors.push(new int[] {x1, y1, x2, y2});
    }

    public void disableScissor() {
        this.scissors.pop();
    }

    /** Host side: the frame as lines, text top to bottom and left to right, then the tooltip. */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        this.texts.stream().sorted(Comparator.comparingInt(Text::y).thenComparingInt(Text::x))
                .forEach(text -> lines.add("(" + text.x() + "," + text.y() + ") " + text.text()));
        if (!this.tooltip.isEmpty()) lines.add("tooltip: " + String.join(" | ", this.tooltip));
        return lines;
    }
}
