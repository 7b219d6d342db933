// Stand-in for Minecraft's SharedSuggestionProvider: filters candidate words against what is typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public interface SharedSuggestionProvider {
    /**
     * True when the typed text starts the candidate or one of its parts after '_', ':', '/' or '.'.
     */
    static boolean matchesSubStr(String typed, String candidate) {
        for (int at = 0; at >= 0; at = indexOfSeparator(candidate, at)) {
            if (candidate.startsWith(typed, at)) return true;
        }
        return false;
    }

    private static int indexOfSeparator(String text, int from) {
        for (int i = from; i < text.length(); i++)
            if ("_:/.".indexOf(text.charAt(i)) >= 0) return i + 1;
        return -1;
    }

    static CompletableFuture<Suggestions> suggest(Iterable<String> values, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String value : values)
            if (matchesSubStr(typed, value.toLowerCase(Locale.ROOT))) builder.suggest(value);
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Stream<String> values, SuggestionsBuilder builder) {
        return suggest(values::iterator, builder);
    }

    /** Matches the whole id, or only the path while no namespace has been typed. */
    static CompletableFuture<Suggestions> suggestResource(Stream<Identifier> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        ids.forEach(id -> {
            // When no ':' has been typed, this stub matches the path of an id in any namespace;
            // Minecraft matches the path alone only for ids in the minecraft namespace.
            if (matchesSubStr(typed, id.toString()) || typed.indexOf(':') < 0 && matchesSubStr(typed, id.getPath())) builder.suggest(id.toString());
        });
        return builder.buildFuture();
    }
}
