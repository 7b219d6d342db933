/*
 * Builds the /saturn ability command tree and runs each subcommand against the ability attachment
 * of the chosen players. Subcommands that name an ability first resolve it in the ability registry
 * and stop with a failure message when it is unknown. The rest loop over the targets, count how
 * many actually changed, and report that count as feedback and as the command's return value.
 * grant and revoke share one method, cancel and stop share report, and list alone accepts any
 * entity or the caller itself.
 */
package com.fenvonex.saturn.command.server;

import com.fenvonex.saturn.attachment.AbilityAttachment;
import com.fenvonex.saturn.command.ServerCommandManager;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnDatapackRegistries;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.runtime.ability.AbilityActivationService;
import com.fenvonex.saturn.runtime.ability.AbilityEventBridge;
import com.fenvonex.saturn.runtime.ability.AbilityService;
import com.fenvonex.saturn.runtime.ability.AbilityStorage;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.util.DefinitionText;
import com.fenvonex.saturn.util.HolderHelper;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

/** {@code /saturn ability}: grant, revoke, list, use, cancel a cast, stop a channel. */
public final class AbilityCommand {
    /** The source of grants made by this command. */
    public static final Identifier SOURCE = Identifier.fromNamespaceAndPath("saturn", "command");

    private AbilityCommand() {
    }

    /**
     * Each optional trailing argument is a nested executes: grant <targets> <ability> uses SOURCE
     * while adding <source> uses that one, and revoke without a source passes null so every source
     * is removed.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> node(CommandBuildContext context) {
        // list reads only and is open to all; everything that changes state needs gamemaster.
        return Commands.literal("ability")
                .then(Commands.literal("grant").requires(ServerCommandManager::mayChange)
                        .then(Commands.argument("targets", EntityArgument.players()).then(ability()
                                .executes(ctx -> grant(ctx, SOURCE, true))
                                .then(Commands.argument("source", IdentifierArgument.id())
                                        .executes(ctx -> grant(ctx, IdentifierArgument.getId(ctx, "source"), true))))))
                .then(Commands.literal("revoke").requires(ServerCommandManager::mayChange)
                        .then(Commands.argument("targets", EntityArgument.players()).then(ability()
                                .executes(ctx -> grant(ctx, null, false))
                                .then(Commands.argument("source", IdentifierArgument.id())
                                        .executes(ctx -> grant(ctx, IdentifierArgument.getId(ctx, "source"), false))))))
                .then(Commands.literal("list")
                        .executes(ctx -> list(ctx.getSource(), ctx.getSource().getEntityOrException()))
                        .then(Commands.argument("target", EntityArgument.entity())
                                .executes(ctx -> list(ctx.getSource(), EntityArgument.getEntity(ctx, "target")))))
                .then(Commands.literal("use").requires(ServerCommandManager::mayChange)
                        .then(Commands.argument("targets", EntityArgument.players()).then(ability().executes(AbilityCommand::use))))
                .then(Commands.literal("cancel").requires(ServerCommandManager::mayChange)
                        .then(Commands.argument("targets", EntityArgument.players()).then(ability().executes(AbilityCommand::cancel))))
                .then(Commands.literal("stop").requires(ServerCommandManager::mayChange)
                        .then(Commands.argument("targets", EntityArgument.players()).executes(AbilityCommand::stop)));
    }

    /**
     * Suggests every ability id in the current registry but accepts any identifier; unknown ones
     * are refused later by resolve.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, Identifier> ability() {
        return Commands.argument("ability", IdentifierArgument.id()).suggests((ctx, builder) -> SharedSuggestionProvider.suggestResource(
                ctx.getSource().registryAccess().lookupOrThrow(SaturnResourceKeys.ABILITY).listElementIds().map(ResourceKey::identifier), builder));
    }

    /**
     * Sends the failure itself, so callers only return 0 on null.
     */
    private static @Nullable Holder<Ability> resolve(CommandContext<CommandSourceStack> ctx) {
        Identifier id = IdentifierArgument.getId(ctx, "ability");
        Holder<Ability> ability = SaturnDatapackRegistries.holder(ctx.getSource().registryAccess(), SaturnResourceKeys.ABILITY, id).orElse(null);
        if (ability == null) ctx.getSource().sendFailure(Component.translatable("command.saturn.ability.unknown", id.toString()));
        return ability;
    }

    /** Grants from {@code source}, or revokes from it ({@code null}: from every source). */
    private static int grant(CommandContext<CommandSourceStack> ctx, @Nullable Identifier source, boolean grant) throws CommandSyntaxException {
        Holder<Ability> ability = resolve(ctx);
        if (ability == null) return 0;
        int changed = 0;
        for (ServerPlayer player : EntityArgument.getPlayers(ctx, "targets")) {
            AbilityAttachment abilities = player.getData(SaturnAttachments.ABILITY_HOLDER);
            // The single condition picks the action: grant adds the pair; revoke with a null
            // source removes every source and counts as a change when at least one held it; revoke
            // with a source removes just that pair. Players whose grants did not change are
            // skipped.
            if (!(grant ? abilities.grant(ability, source) : source == null ? abilities.revokeAll(ability) > 0 : abilities.revoke(ability, source))) continue;
            // Trigger subscriptions follow the held abilities, so they are rebuilt after each real
            // change.
            AbilityEventBridge.rebuildTriggerSubscriptions(player);
            changed++;
        }
        String key = "command.saturn.ability." + (grant ? "grant" : "revoke");
        // Granting to three players of whom two already hold it from that source reports 1; if all
        // three already hold it, the unchanged failure is sent and 0 returned.
        if (changed == 0) {
            ctx.getSource().sendFailure(Component.translatable(key + ".unchanged", DefinitionText.nameOrId(ability)));
            return 0;
        }
        // Copied to an effectively final local for the lambda.
        int count = changed;
        ctx.getSource().sendSuccess(() -> Component.translatable(key, DefinitionText.nameOrId(ability), count), true);
        return count;
    }

    private static int list(CommandSourceStack source, Entity entity) {
        // getExistingData with a fresh default means listing never attaches data to an entity that
        // had none.
        AbilityAttachment abilities = entity.getExistingData(SaturnAttachments.ABILITY_HOLDER).orElseGet(AbilityAttachment::new);
        var held = abilities.sources().keys();
        source.sendSuccess(() -> Component.translatable("command.saturn.ability.list", entity.getDisplayName(), held.size()), false);
        for (Holder<Ability> ability : held) {
            // Each ability's sources are found by scanning every source's held list, e.g. A held
            // by saturn:command and x:item shows both, joined by commas in first-grant order; cost
            // grows with abilities times sources times pairs.
            String sources = abilities.sources().allSources().stream().filter(id -> abilities.sources().keysHeldBy(id).contains(ability))
                    .map(Identifier::toString).collect(Collectors.joining(", "));
            source.sendSuccess(() -> Component.translatable("command.saturn.ability.list.entry", DefinitionText.nameOrId(ability), HolderHelper.id(ability).toString(), sources), false);
        }
        // Returns the number of distinct abilities, not of grant pairs.
        return held.size();
    }

    /**
     * A togglable ability is activated as a press would; any other type is used once. Refusals also
     * go to the player's action bar.
     */
    private static int use(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Holder<Ability> ability = resolve(ctx);
        if (ability == null) return 0;
        int used = 0;
        for (ServerPlayer player : EntityArgument.getPlayers(ctx, "targets")) {
            AbilityAttachment abilities = player.getData(SaturnAttachments.ABILITY_HOLDER);
            // Togglable abilities go through activation with a null third argument; others are
            // used once with the player's resources, the current game time and a formula context
            // of the player.
            Result<?> result = AbilityActivationService.togglable(ability) ? AbilityActivationService.activate(player, ability, null)
                    : AbilityService.use(ability, player, abilities, player.getData(SaturnAttachments.RESOURCE_HOLDER), player.level().getGameTime(), FormulaContext.of(player));
            // A refusal goes to the player's action bar and to the command source, and that player
            // is not counted.
            if (result.getFailure().isPresent()) {
                Component reason = result.getFailure().get().message();
                player.sendSystemMessage(Component.translatable("actionbar.saturn.ability.use_failed", DefinitionText.nameOrId(ability), reason), true);
                ctx.getSource().sendFailure(Component.translatable("command.saturn.ability.use.failed", DefinitionText.nameOrId(ability), player.getDisplayName(), reason));
                continue;
            }
            // A cast still running after success picks the casting message instead of the plain
            // one.
            String key = AbilityStorage.hasCast(abilities, ability) ? "command.saturn.ability.use.casting" : "command.saturn.ability.use";
            ctx.getSource().sendSuccess(() -> Component.translatable(key, DefinitionText.nameOrId(ability), player.getDisplayName()), true);
            used++;
        }
        return used;
    }

    private static int cancel(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Holder<Ability> ability = resolve(ctx);
        if (ability == null) return 0;
        // Counts the players for whom cancelCast returned true.
        return report(ctx.getSource(), "cancel", targets(ctx).stream().filter(player -> AbilityService.cancelCast(ability,
                player.getData(SaturnAttachments.ABILITY_HOLDER), player.level().getGameTime())).count());
    }

    private static int stop(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Counts the players for whom stopChannel returned true.
        return report(ctx.getSource(), "stop", targets(ctx).stream().filter(player -> AbilityService.stopChannel(player.getData(SaturnAttachments.ABILITY_HOLDER))).count());
    }

    private static Collection<ServerPlayer> targets(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        return EntityArgument.getPlayers(ctx, "targets");
    }

    /**
     * A count of 0 is a failure with the .none key; otherwise the long count is narrowed to int
     * for the command result.
     */
    private static int report(CommandSourceStack source, String action, long count) {
        if (count == 0) source.sendFailure(Component.translatable("command.saturn.ability." + action + ".none"));
        else source.sendSuccess(() -> Component.translatable("command.saturn.ability." + action, count), true);
        return (int) count;
    }
}
