// Working replacement of Brigadier's CommandNode: one word or argument of the command tree; a plain
// one is the root.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Brigadier declares CommandNode and its parse abstract; this stub's class can be built directly,
 * and its own parse reads nothing.
 */
public class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final String name;
    private final Predicate<S> requirement;
    private Command<S> command;

    public CommandNode(String name, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() {
        return this.name;
    }

    /** Reads this node from the reader; an argument stores its value under its name. */
    public void parse(StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
    }

    public Command<S> getCommand() {
        return this.command;
    }

    public boolean canUse(S source) {
        return this.requirement.test(source);
    }

    public CommandNode<S> getChild(String name) {
        return this.children.get(name);
    }

    public Collection<CommandNode<S>> getChildren() {
        return this.children.values();
    }

    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = this.children.get(node.getName());
        if (existing == null) {
            this.children.put(node.getName(), node);
            return;
        }
        // A second node of the same name merges into the first: its command replaces, its children
        // join.
        if (node.getCommand() != null) existing.command = node.getCommand();
        node.getChildren().forEach(existing::addChild);
    }
}
