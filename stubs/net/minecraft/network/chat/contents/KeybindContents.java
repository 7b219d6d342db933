// Stand-in for Minecraft's KeybindContents (the name of a key mapping, shown through the language
// map).
package net.minecraft.network.chat.contents;

import java.util.Optional;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public record KeybindContents(String name) implements ComponentContents {
    public String getName() {
        return this.name;
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        // Minecraft shows the bound key here, not a language entry.
        return consumer.accept(style, Language.getInstance().getOrDefault(this.name));
    }
}
