// Working replacement of Brigadier's Suggestion: text that replaces a range of the typed line.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

public record Suggestion(StringRange getRange, String getText) {
    public String apply(String input) {
        return input.substring(0, this.getRange.getStart()) + this.getText + input.substring(Math.min(input.length(), this.getRange.getEnd()));
    }

    /** The same edit widened to cover range, so suggestions from several builders share one range. */
    Suggestion expand(String input, StringRange range) {
        return new Suggestion(range, input.substring(range.getStart(), this.getRange.getStart()) + this.getText + input.substring(this.getRange.getEnd(), range.getEnd()));
    }
}
