// Stands in for Brigadier's SuggestionsBuilder: the text after start, for completions that nothing
// here collects.
package com.mojang.brigadier.suggestion;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public final class SuggestionsBuilder {
    private final String input;
    private final int start;

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    public int getStart() {
        return this.start;
    }

    public String getRemaining() {
        return this.input.substring(this.start);
    }

    public String getRemainingLowerCase() {
        return this.getRemaining().toLowerCase(Locale.ROOT);
    }

    /**
     * Drops text in this stub; Brigadier keeps it for buildFuture to return.
     */
    public SuggestionsBuilder suggest(String text) {
        return this;
    }

    public SuggestionsBuilder createOffset(int start) {
        return new SuggestionsBuilder(this.input, start);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return Suggestions.empty();
    }
}
