// Working replacement of Brigadier's Suggestions: the completions for one range of the typed line.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public record Suggestions(StringRange getRange, List<Suggestion> getList) {
    public boolean isEmpty() {
        return this.getList.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(new StringRange(0, 0), List.of()));
    }

    /** Joins suggestions over one widened range, without repeats, in case-insensitive order. */
    public static Suggestions merge(String input, Collection<Suggestions> all) {
        List<Suggestion> each = new ArrayList<>();
        all.forEach(suggestions -> each.addAll(suggestions.getList()));
        if (each.isEmpty()) return new Suggestions(new StringRange(0, 0), List.of());
        int start = each.stream().mapToInt(s -> s.getRange().getStart()).min().getAsInt();
        int end = each.stream().mapToInt(s -> s.getRange().getEnd()).max().getAsInt();
        StringRange range = new StringRange(start, end);
        LinkedHashSet<Suggestion> merged = new LinkedHashSet<>();
        each.stream().map(s -> s.expand(input, range)).sorted(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER)).forEach(merged::add);
        return new Suggestions(range, List.copyOf(merged));
    }
}
