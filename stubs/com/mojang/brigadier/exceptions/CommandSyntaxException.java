// Working replacement of Brigadier's CommandSyntaxException: a bad command line, with where it went
// wrong.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        // Stack traces and suppression are always off here; Brigadier turns them on unless its
        // ENABLE_COMMAND_STACK_TRACES switch is cleared.
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String context = this.getContext();
        return context == null ? this.message.getString() : this.message.getString() + " at position " + this.cursor + ": " + context;
    }

    public Message getRawMessage() {
        return this.message;
    }

    /** The up to ten characters before the error, marked, or null without an input. */
    public String getContext() {
        if (this.input == null || this.cursor < 0) return null;
        int at = Math.min(this.input.length(), this.cursor);
        return (at > 10 ? "..." : "") + this.input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
    }
}
