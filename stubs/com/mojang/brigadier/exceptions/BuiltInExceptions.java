// Working replacement of Brigadier's built-in errors for bad input.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public final class BuiltInExceptions {
    public static final SimpleCommandExceptionType EXPECTED_DOUBLE = simple("Expected double");
    public static final DynamicCommandExceptionType INVALID_DOUBLE = dynamic("Invalid double '%s'");
    public static final SimpleCommandExceptionType EXPECTED_QUOTE = simple("Expected quote to start a string");
    public static final SimpleCommandExceptionType UNCLOSED_QUOTE = simple("Unclosed quoted string");
    public static final DynamicCommandExceptionType INVALID_ESCAPE = dynamic("Invalid escape sequence '\\%s' in quoted string");
    public static final DynamicCommandExceptionType EXPECTED_SYMBOL = dynamic("Expected '%s'");
    public static final DynamicCommandExceptionType DOUBLE_TOO_LOW = dynamic("Double must not be less than %s");
    public static final DynamicCommandExceptionType DOUBLE_TOO_HIGH = dynamic("Double must not be more than %s");
    public static final SimpleCommandExceptionType UNKNOWN_COMMAND = simple("Unknown command");
    public static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = simple("Incorrect argument for command");
    /**
     * Brigadier itself has no separate incomplete-command error; its execute throws the
     * unknown-command error when no command is found.
     */
    public static final SimpleCommandExceptionType INCOMPLETE_COMMAND = simple("Unknown or incomplete command");
    public static final SimpleCommandExceptionType EXPECTED_SEPARATOR = simple("Expected whitespace to end one argument, but found trailing data");

    private BuiltInExceptions() {
    }

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    private static DynamicCommandExceptionType dynamic(String format) {
        return new DynamicCommandExceptionType(arg -> new LiteralMessage(format.formatted(arg)));
    }
}
