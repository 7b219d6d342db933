// Working replacement of Brigadier's ArgumentCommandNode: a named, typed value of a command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.function.Predicate;

public final class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement) {
        super(name, command, requirement);
        this.type = type;
    }

    @Override
    public void parse(StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        // Stores the bare value; Brigadier stores a ParsedArgument with its input range.
        arguments.put(this.getName(), this.type.parse(reader, source));
    }
}
