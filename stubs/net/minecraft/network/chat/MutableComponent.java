// Stand-in for Minecraft's MutableComponent (a component whose style and siblings can be changed).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    public static MutableComponent create(ComponentContents contents) {
        return new MutableComponent(contents);
    }

    @Override
    public Style getStyle() {
        return this.style;
    }

    @Override
    public ComponentContents getContents() {
        return this.contents;
    }

    @Override
    public List<Component> getSiblings() {
        return this.siblings;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        this.siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) this.style = this.style.applyFormat(format);
        return this;
    }

    public MutableComponent withColor(int rgb) {
        return setStyle(this.style.withColor(rgb));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && c.contents.equals(this.contents) && c.style.equals(this.style) && c.siblings.equals(this.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.contents, this.style, this.siblings);
    }

    @Override
    public String toString() {
        // Prints only the flattened text, unlike Minecraft's MutableComponent, which shows
        // contents, style and siblings.
        return "Component[" + getString() + "]";
    }
}
