// Stands in for Brigadier's Suggestions: the completions offered for an argument; nothing here
// completes typed lines, so it holds none.
package com.mojang.brigadier.suggestion;

import java.util.concurrent.CompletableFuture;

public record Suggestions() {
    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions());
    }
}
