// Working replacement of Brigadier's SuggestionsBuilder: collects completions for the text after start.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public final class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<Suggestion> result = new ArrayList<>();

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

    public SuggestionsBuilder suggest(String text) {
        // Suggesting what is already typed would change nothing.
        if (!text.equals(this.getRemaining())) this.result.add(new Suggestion(new StringRange(this.start, this.input.length()), text));
        return this;
    }

    public SuggestionsBuilder createOffset(int start) {
        return new SuggestionsBuilder(this.input, start);
    }

    public Suggestions build() {
        return Suggestions.merge(this.input, List.of(new Suggestions(new StringRange(this.start, this.input.length()), List.copyOf(this.result))));
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(this.build());
    }
}
