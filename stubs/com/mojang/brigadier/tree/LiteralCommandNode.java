// Working replacement of Brigadier's LiteralCommandNode: a fixed word of a command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.function.Predicate;

public final class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(literal, command, requirement);
    }

    /** True when the reader's next word is exactly this literal. */
    public boolean matches(StringReader reader) {
        int end = reader.getCursor() + this.getName().length();
        return reader.getString().startsWith(this.getName(), reader.getCursor()) && (end == reader.getString().length() || reader.getString().charAt(end) == ' ');
    }

    @Override
    public void parse(StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        // Brigadier throws its literalIncorrect error here, not EXPECTED_SYMBOL as this stub does.
        if (!this.matches(reader)) throw BuiltInExceptions.EXPECTED_SYMBOL.createWithContext(reader, this.getName());
        reader.setCursor(reader.getCursor() + this.getName().length());
    }
}
