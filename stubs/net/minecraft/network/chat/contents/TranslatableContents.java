// Stand-in for Minecraft's TranslatableContents (a language key with arguments; %s and %n$s are
// filled in).
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

import org.jspecify.annotations.Nullable;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final @Nullable String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return this.key;
    }

    public @Nullable String getFallback() {
        return this.fallback;
    }

    public Object[] getArgs() {
        return this.args;
    }

    @Override
    public <T> Optional<T> visit(FormattedText.StyledContentConsumer<T> consumer, Style style) {
        String format = this.fallback == null ? Language.getInstance().getOrDefault(this.key) : Language.getInstance().getOrDefault(this.key, this.fallback);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) {
                out.append(c);
                continue;
            }
            int end = i + 1;
            while (end < format.length() && Character.isDigit(format.charAt(end))) end++;
            if (format.charAt(i + 1) == '%') {
                out.append('%');
                i++;
            } else if (format.charAt(i + 1) == 's') {
                out.append(arg(next++));
                i++;
            } else if (end > i + 1 && format.startsWith("$s", end)) {
                out.append(arg(Integer.parseInt(format.substring(i + 1, end)) - 1));
                i = end + 1;
            } else {
                out.append(c);
            }
        }
        // Arguments are flattened into one string under this style, so their own styles are lost.
        // Minecraft instead visits each argument component with its own style.
        return consumer.accept(style, out.toString());
    }

    private String arg(int index) {
        // An out-of-range index gives empty text, while Minecraft shows the whole unformatted
        // string instead.
        if (index < 0 || index >= this.args.length) return "";
        Object arg = this.args[index];
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(this.key) && Objects.equals(t.fallback, this.fallback) && Arrays.equals(t.args, this.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.key, this.fallback, Arrays.hashCode(this.args));
    }
}
