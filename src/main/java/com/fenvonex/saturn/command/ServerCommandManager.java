/*
 * Builds the server's /saturn command tree when commands are registered. Each subcommand is
 * attached under the saturn literal and, when its config flag is enabled, is also registered as a
 * top-level command unless that literal is already taken. Two subcommands are defined here. One
 * lists the mod's datapack and code registries with their sizes, and the other reports counts from
 * the calling player's attachments.
 */
package com.fenvonex.saturn.command;

import com.fenvonex.saturn.Saturn;
import com.fenvonex.saturn.attachment.AbilityAttachment;
import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.command.server.AbilityCommand;
import com.fenvonex.saturn.command.server.InformationCommand;
import com.fenvonex.saturn.command.server.ProfilerCommand;
import com.fenvonex.saturn.command.server.ResourceCommand;
import com.fenvonex.saturn.command.server.TriggersCommand;
import com.fenvonex.saturn.config.SaturnConfig;
import com.fenvonex.saturn.data.storage.builtin.CooldownDataStorage;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnDatapackRegistries;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber
public final class ServerCommandManager {
    private ServerCommandManager() {}

    public static boolean mayChange(CommandSourceStack source) {
        return source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        var dispatcher = event.getDispatcher();
        // The root builder is registered only after every child has been attached, because
        // brigadier builds the node tree from the builder at register time, and children added
        // later would be missing.
        var root = Commands.literal("saturn");
        node(root, dispatcher, InformationCommand.node(), SaturnConfig.INFORMATION_ROOT);
        node(root, dispatcher, ProfilerCommand.node(), SaturnConfig.PROFILER_ROOT);
        node(root, dispatcher, Commands.literal("registries").executes(ctx -> listRegistries(ctx.getSource())), SaturnConfig.REGISTRIES_ROOT);
        node(root, dispatcher, Commands.literal("attachment").then(Commands.literal("status").executes(ctx -> attachmentStatus(ctx.getSource()))), SaturnConfig.ATTACHMENT_ROOT);
        node(root, dispatcher, AbilityCommand.node(event.getBuildContext()), SaturnConfig.ABILITY_ROOT);
        node(root, dispatcher, TriggersCommand.node(event.getBuildContext()), SaturnConfig.TRIGGERS_ROOT);
        node(root, dispatcher, ResourceCommand.node(), SaturnConfig.RESOURCE_ROOT);
        dispatcher.register(root);
    }

    /**
     * Always attaches node under root, so every subcommand stays reachable as /saturn <name>. The
     * top-level copy is added only when atRoot is true and the dispatcher has no child with that
     * literal yet. For example, if ability is enabled but /ability already exists, only /saturn
     * ability is added.
     */
    private static void node(com.mojang.brigadier.builder.LiteralArgumentBuilder<CommandSourceStack> root, com.mojang.brigadier.CommandDispatcher<CommandSourceStack> dispatcher, com.mojang.brigadier.builder.LiteralArgumentBuilder<CommandSourceStack> node, net.neoforged.neoforge.common.ModConfigSpec.BooleanValue atRoot) {
        root.then(node);
        // The config value is read only here, at registration, so changing it takes effect the
        // next time commands are registered.
        if (!atRoot.get()) return;
        String name = node.getLiteral();
        if (dispatcher.getRoot().getChild(name) != null) {
            Saturn.LOGGER.info("Not registering /{}: another mod already owns that top-level literal", name);
            return;
        }
        dispatcher.register(node);
    }

    /**
     * Sends one line for datapack registries, read from the source's registry access, and one for
     * code registries. It returns the number of registries listed, not entries: 3 datapack
     * registries plus 5 code registries gives 8.
     */
    private static int listRegistries(CommandSourceStack source) {
        // lookupOrThrow throws if a listed datapack registry key is absent from the source's
        // registry access.
        String datapack = SaturnDatapackRegistries.registries().stream().map(key -> key.identifier() + "=" + source.registryAccess().lookupOrThrow(key).size()).collect(java.util.stream.Collectors.joining(", "));
        String code = SaturnRegistries.all().stream().map(ServerCommandManager::describe).collect(java.util.stream.Collectors.joining(", "));
        source.sendSuccess(() -> Component.translatable("command.saturn.registries.datapack", datapack), false);
        source.sendSuccess(() -> Component.translatable("command.saturn.registries.code", code), false);
        return SaturnDatapackRegistries.registries().size() + SaturnRegistries.all().size();
    }

    private static String describe(Registry<?> registry) {
        ResourceKey<? extends Registry<?>> key = registry.key();
        // Formats a registry as id=size, adding /defaultKey for defaulted registries, e.g.
        // id=12/default for a defaulted registry with 12 entries.
        return key.identifier() + "=" + registry.size() + (registry instanceof DefaultedRegistry<?> defaults ? "/" + defaults.getDefaultKey() : "");
    }

    /**
     * Needs a player source; getPlayerOrException throws a CommandSyntaxException for the console
     * or other non-player sources. The message takes the resource value count, the ability source
     * count and the number of cooldown storages. On success it returns 1.
     */
    private static int attachmentStatus(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        AbilityAttachment abilities = player.getData(SaturnAttachments.ABILITY_HOLDER);
        ResourceHolderAttachment resources = player.getData(SaturnAttachments.RESOURCE_HOLDER);
        source.sendSuccess(() -> Component.translatable("command.saturn.attachment.status", resources.values().size(), abilities.sources().size(), abilities.storage().count(CooldownDataStorage.class)), false);
        return 1;
    }
}
