// Stand-in for Minecraft's Style (color and format flags of a text component; null means
// inherited).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import org.jspecify.annotations.Nullable;

/**
 * Lacks Minecraft's font, insertion and shadow color fields, and offers fewer with-methods than
 * Minecraft's Style.
 */
public record Style(@Nullable TextColor color, @Nullable Boolean bold, @Nullable Boolean italic, @Nullable Boolean underlined,
                    @Nullable Boolean strikethrough, @Nullable Boolean obfuscated, @Nullable HoverEvent hoverEvent, @Nullable ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null, null);

    public @Nullable TextColor getColor() {
        return this.color;
    }

    public boolean isBold() {
        return this.bold == Boolean.TRUE;
    }

    public boolean isItalic() {
        return this.italic == Boolean.TRUE;
    }

    public boolean isUnderlined() {
        return this.underlined == Boolean.TRUE;
    }

    public boolean isStrikethrough() {
        return this.strikethrough == Boolean.TRUE;
    }

    public boolean isObfuscated() {
        return this.obfuscated == Boolean.TRUE;
    }

    public @Nullable HoverEvent getHoverEvent() {
        return this.hoverEvent;
    }

    public @Nullable ClickEvent getClickEvent() {
        return this.clickEvent;
    }

    public boolean isEmpty() {
        return this.equals(EMPTY);
    }

    public Style withColor(@Nullable TextColor color) {
        return new Style(color, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, this.hoverEvent, this.clickEvent);
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style withBold(@Nullable Boolean bold) {
        return new Style(this.color, bold, this.italic, this.underlined, this.strikethrough, this.obfuscated, this.hoverEvent, this.clickEvent);
    }

    public Style withItalic(@Nullable Boolean italic) {
        return new Style(this.color, this.bold, italic, this.underlined, this.strikethrough, this.obfuscated, this.hoverEvent, this.clickEvent);
    }

    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> new Style(this.color, this.bold, this.italic, true, this.strikethrough, this.obfuscated, this.hoverEvent, this.clickEvent);
            case STRIKETHROUGH -> new Style(this.color, this.bold, this.italic, this.underlined, true, this.obfuscated, this.hoverEvent, this.clickEvent);
            case OBFUSCATED -> new Style(this.color, this.bold, this.italic, this.underlined, this.strikethrough, true, this.hoverEvent, this.clickEvent);
            case RESET -> EMPTY;
            // A color format goes through its RGB value and fromRgb here, whereas Minecraft uses
            // TextColor.fromLegacyFormat, which keeps the format's name.
            default -> withColor(format.getColor());
        };
    }

    /** This style with every unset field taken from the parent. */
    public Style applyTo(Style parent) {
        return new Style(this.color != null ? this.color : parent.color, this.bold != null ? this.bold : parent.bold,
                this.italic != null ? this.italic : parent.italic, this.underlined != null ? this.underlined : parent.underlined,
                this.strikethrough != null ? this.strikethrough : parent.strikethrough, this.obfuscated != null ? this.obfuscated : parent.obfuscated,
                this.hoverEvent != null ? this.hoverEvent : parent.hoverEvent, this.clickEvent != null ? this.clickEvent : parent.clickEvent);
    }
}
