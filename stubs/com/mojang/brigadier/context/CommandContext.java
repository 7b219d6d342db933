// Working replacement of Brigadier's CommandContext: the source and parsed arguments a command runs
// with.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;

import java.util.Map;

public record CommandContext<S>(S getSource, Map<String, Object> arguments, Command<S> getCommand) {
    public <V> V getArgument(String name, Class<V> type) {
        Object value = this.arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        // A primitive class such as double.class always fails this check, since isInstance is
        // false for primitive types; Brigadier maps primitives to their wrapper classes first.
        if (!type.isInstance(value)) throw new IllegalArgumentException("Argument '" + name + "' is " + value.getClass().getSimpleName() + ", not " + type.getSimpleName());
        return type.cast(value);
    }
}
