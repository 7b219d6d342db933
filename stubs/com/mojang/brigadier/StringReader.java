// Working replacement of Brigadier's StringReader: a cursor over a command line with the reads
// argument types need.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public StringReader(StringReader other) {
        this.string = other.string;
        this.cursor = other.cursor;
    }

    public String getString() {
        return this.string;
    }

    public int getCursor() {
        return this.cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public String getRemaining() {
        return this.string.substring(this.cursor);
    }

    public boolean canRead(int length) {
        return this.cursor + length <= this.string.length();
    }

    public boolean canRead() {
        return this.canRead(1);
    }

    public char peek() {
        return this.string.charAt(this.cursor);
    }

    public char read() {
        return this.string.charAt(this.cursor++);
    }

    public void skip() {
        this.cursor++;
    }

    public void skipWhitespace() {
        while (this.canRead() && Character.isWhitespace(this.peek())) this.cursor++;
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public static boolean isQuotedStringStart(char c) {
        return c == '"' || c == '\'';
    }

    /**
     * This also takes '+', 'e' and 'E', so "1e3" reads as 1000.0 and "+2" as 2.0; Brigadier's
     * number reader stops at any character other than a digit, '.' or '-'.
     */
    private String readNumber() {
        int start = this.cursor;
        while (this.canRead() && (this.peek() >= '0' && this.peek() <= '9' || this.peek() == '.' || this.peek() == '-' || this.peek() == '+' || this.peek() == 'e' || this.peek() == 'E')) this.cursor++;
        return this.string.substring(start, this.cursor);
    }

    public double readDouble() throws CommandSyntaxException {
        int start = this.cursor;
        String number = this.readNumber();
        if (number.isEmpty()) throw BuiltInExceptions.EXPECTED_DOUBLE.createWithContext(this);
        try {
            double value = Double.parseDouble(number);
            // Infinite results, such as a run of 400 nines, are refused here; Brigadier's
            // readDouble accepts whatever Double.parseDouble returns.
            if (Double.isFinite(value)) return value;
        } catch (NumberFormatException ignored) {
        }
        this.cursor = start;
        throw BuiltInExceptions.INVALID_DOUBLE.createWithContext(this, number);
    }

    public String readUnquotedString() {
        int start = this.cursor;
        while (this.canRead() && isAllowedInUnquotedString(this.peek())) this.cursor++;
        return this.string.substring(start, this.cursor);
    }

    public String readQuotedString() throws CommandSyntaxException {
        if (!this.canRead()) return "";
        char quote = this.peek();
        if (!isQuotedStringStart(quote)) throw BuiltInExceptions.EXPECTED_QUOTE.createWithContext(this);
        this.skip();
        StringBuilder out = new StringBuilder();
        while (this.canRead()) {
            char c = this.read();
            if (c == quote) return out.toString();
            if (c == '\\') {
                // A backslash that ends the line throws the escape error with an empty value here;
                // Brigadier reaches the end of input and reports the unclosed quote instead.
                if (!this.canRead() || this.peek() != quote && this.peek() != '\\') throw BuiltInExceptions.INVALID_ESCAPE.createWithContext(this, this.canRead() ? this.peek() : "");
                c = this.read();
            }
            out.append(c);
        }
        throw BuiltInExceptions.UNCLOSED_QUOTE.createWithContext(this);
    }

    public String readString() throws CommandSyntaxException {
        return this.canRead() && isQuotedStringStart(this.peek()) ? this.readQuotedString() : this.readUnquotedString();
    }

    public void expect(char c) throws CommandSyntaxException {
        if (!this.canRead() || this.peek() != c) throw BuiltInExceptions.EXPECTED_SYMBOL.createWithContext(this, String.valueOf(c));
        this.skip();
    }
}
