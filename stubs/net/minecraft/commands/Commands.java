// Stand-in for Minecraft's Commands: a server's command dispatcher and how a typed line is run.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import net.minecraft.network.chat.Component;

import org.slf4j.Logger;

public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return this.dispatcher;
    }

    /** Runs a line with or without its leading slash. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        this.performCommand(this.dispatcher.parse(command.startsWith("/") ? command.substring(1) : command, source), command);
    }

    /**
     * Runs a parsed line; errors go to the source as failures, and the source's callback hears the
     * outcome.
     */
    public void performCommand(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            // The dispatcher runs the command at once here; the real server queues it in an
            // execution context with a command limit.
            source.callback().onResult(true, this.dispatcher.execute(parse));
        } catch (CommandSyntaxException error) {
            source.sendFailure(component(error.getRawMessage()));
            if (error.getContext() != null) source.sendFailure(Component.literal(error.getContext()));
            source.callback().onResult(false, 0);
        } catch (RuntimeException error) {
            LOGGER.error("Command exception: /{}", command, error);
            // The real message is translated and shows the exception on hover.
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + error));
            source.callback().onResult(false, 0);
        }
    }

    public static Component component(Message message) {
        return message instanceof Component component ? component : Component.literal(message.getString());
    }
}
