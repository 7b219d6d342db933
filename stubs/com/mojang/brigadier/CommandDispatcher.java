// Working replacement of Brigadier's CommandDispatcher: holds the command tree, parses and runs
// lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    // A branch that read the whole line beats one that stopped early; then one without errors; then
    // the longer one.
    private final Comparator<ParseResults<S>> rank = Comparator.<ParseResults<S>, Boolean>comparing(result -> !result.getReader().canRead())
            .thenComparing(result -> result.getExceptions().isEmpty()).thenComparingInt(result -> result.getReader().getCursor());
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true);

    public CommandNode<S> getRoot() {
        return this.root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        this.root.addChild(node);
        return node;
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            throw (parse.getNodes().isEmpty() ? BuiltInExceptions.UNKNOWN_COMMAND : BuiltInExceptions.UNKNOWN_ARGUMENT).createWithContext(reader);
        }
        // This runs only the single command found; Brigadier's execute also follows redirects and
        // forks and reports each outcome to a result consumer, which is not done here.
        Command<S> command = parse.getContext().getCommand();
        if (command == null) throw BuiltInExceptions.INCOMPLETE_COMMAND.createWithContext(reader);
        return command.run(parse.getContext());
    }

    public ParseResults<S> parse(String input, S source) {
        return this.parse(new StringReader(input), source);
    }

    public ParseResults<S> parse(StringReader reader, S source) {
        return this.parseChildren(this.root, new StringReader(reader), source, new LinkedHashMap<>(), List.of());
    }

    private ParseResults<S> parseChildren(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments, List<ParseResults.Parsed<S>> path) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : relevant(node, reader)) {
            if (!child.canUse(source)) continue;
            StringReader childReader = new StringReader(reader);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(childReader, source, childArguments);
                if (childReader.canRead() && childReader.peek() != ' ') throw BuiltInExceptions.EXPECTED_SEPARATOR.createWithContext(childReader);
            } catch (CommandSyntaxException error) {
                errors.put(child, error);
                continue;
            }
            List<ParseResults.Parsed<S>> childPath = new ArrayList<>(path);
            childPath.add(new ParseResults.Parsed<>(child));
            ParseResults<S> result;
            if (childReader.canRead(2) && !child.getChildren().isEmpty()) {
                childReader.skip();
                result = this.parseChildren(child, childReader, source, childArguments, childPath);
            } else {
                result = new ParseResults<>(new CommandContext<>(source, childArguments, child.getCommand()), childPath, childReader, Map.of());
            }
            if (best == null || this.rank.compare(result, best) > 0) best = result;
        }
        if (best != null) return best;
        Command<S> command = path.isEmpty() ? null : path.getLast().node().getCommand();
        return new ParseResults<>(new CommandContext<>(source, arguments, command), path, reader, errors);
    }

    /**
     * A literal that names the next word is tried alone; otherwise every argument child is tried.
     */
    private static <S> Collection<CommandNode<S>> relevant(CommandNode<S> node, StringReader reader) {
        for (CommandNode<S> child : node.getChildren())
            if (child instanceof LiteralCommandNode<S> literal && literal.matches(reader)) return List.of(child);
        return node.getChildren().stream().filter(child -> !(child instanceof LiteralCommandNode)).toList();
    }
}
