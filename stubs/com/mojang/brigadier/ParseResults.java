// Working replacement of Brigadier's ParseResults: how far a line parsed, the nodes read, its
// context and the errors met.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.List;
import java.util.Map;

/**
 * getContext gives a built CommandContext, not Brigadier's CommandContextBuilder, and Parsed
 * carries no string range as Brigadier's ParsedCommandNode does.
 */
public record ParseResults<S>(CommandContext<S> getContext, List<Parsed<S>> getNodes, StringReader getReader, Map<CommandNode<S>, CommandSyntaxException> getExceptions) {
    public record Parsed<S>(CommandNode<S> node) {
    }
}
