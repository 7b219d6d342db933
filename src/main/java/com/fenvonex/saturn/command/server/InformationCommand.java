/*
 * Builds the admin-only information subtree, which reports data about one target entity either as
 * chat lines (query) or in a screen opened for the calling player (gui). Both branches go through
 * show. The target is parsed into a view snapshot, information is collected for every group or for
 * one group from the datapack registry, and the resulting document is passed to the screen opener
 * or printed row by row. Group ids are tab-completed from that same registry.
 */
package com.fenvonex.saturn.command.server;

import com.fenvonex.saturn.data.information.InformationGroup;
import com.fenvonex.saturn.data.information.InformationText;
import com.fenvonex.saturn.data.information.PlayerInformation;
import com.fenvonex.saturn.data.information.PlayerViewSnapshot;
import com.fenvonex.saturn.data.information.PlayerViews;
import com.fenvonex.saturn.data.information.model.InformationContext;
import com.fenvonex.saturn.data.information.model.InformationDocument;
import com.fenvonex.saturn.data.information.model.InformationEntry;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.screen.information.InformationOpenScreenData;
import com.fenvonex.saturn.screen.opener.ScreenOpener;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.Optional;
import java.util.stream.Stream;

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
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;

public final class InformationCommand {
    /**
     * Raised when a group id is not in the information group registry; the message receives the
     * id's string form.
     */
    private static final DynamicCommandExceptionType UNKNOWN_GROUP = new DynamicCommandExceptionType(id -> Component.translatable("command.saturn.information.unknown_group", id.toString()));

    private InformationCommand() {
    }

    public static LiteralArgumentBuilder<CommandSourceStack> node() {
        // Only sources with the admin command permission can see or run this subtree, since
        // requires also filters suggestions.
        return Commands.literal("information").requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_ADMIN))
                .then(outputNode("query", false))
                .then(outputNode("gui", true));
    }

    /**
     * Builds the same argument chain for both literals; only the fixed gui flag passed to show
     * differs.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> outputNode(String name, boolean gui) {
        // EntityArgument.entity() accepts a selector resolving to exactly one entity; getEntity
        // throws otherwise.
        return Commands.literal(name).then(Commands.argument("target", EntityArgument.entity()).executes(ctx -> show(ctx.getSource(), EntityArgument.getEntity(ctx, "target"), Optional.empty(), gui))
                .then(Commands.argument("group", IdentifierArgument.id()).suggests((ctx, builder) -> SharedSuggestionProvider.suggestResource(groupIds(ctx.getSource()), builder))
                        .executes(ctx -> show(ctx.getSource(), EntityArgument.getEntity(ctx, "target"), Optional.of(IdentifierArgument.getId(ctx, "group")), gui))));
    }

    private static Stream<Identifier> groupIds(CommandSourceStack source) {
        // Sorting gives suggestions a stable alphabetical order.
        return source.registryAccess().lookupOrThrow(SaturnResourceKeys.INFORMATION_GROUP).listElementIds().map(ResourceKey::identifier).sorted();
    }

    /**
     * A missing id throws UNKNOWN_GROUP instead of yielding null.
     */
    private static Holder<InformationGroup> group(CommandSourceStack source, Identifier id) throws CommandSyntaxException {
        return source.registryAccess().lookupOrThrow(SaturnResourceKeys.INFORMATION_GROUP).get(ResourceKey.create(SaturnResourceKeys.INFORMATION_GROUP, id)).orElseThrow(() -> UNKNOWN_GROUP.create(id));
    }

    /**
     * Checks run before any work: in gui mode a non-player source fails at getPlayerOrException,
     * and an unknown group fails at lookup, both before the target is parsed or information
     * collected.
     */
    private static int show(CommandSourceStack source, Entity target, Optional<Identifier> groupId, boolean gui) throws CommandSyntaxException {
        ServerPlayer viewer = gui ? source.getPlayerOrException() : null;
        Holder<InformationGroup> selected = groupId.isPresent() ? group(source, groupId.get()) : null;
        PlayerViewSnapshot view = PlayerViews.parse(target);
        ServerPlayer executor = source.getPlayer();
        // Uses the executing player's client language even in query mode; the console and other
        // non-player sources fall back to en_us.
        InformationContext context = new InformationContext(executor == null ? "en_us" : executor.clientInformation().language(), source.registryAccess());
        // A null selection means information from all groups.
        InformationDocument document = selected == null ? PlayerInformation.collectAll(view, context) : PlayerInformation.collect(view, context, selected);
        if (viewer != null) {
            // The screen receives the selected group as a one-element set, or an empty set for all
            // groups. Gui mode sends no chat output and returns the row count.
            ScreenOpener.open(viewer, new InformationOpenScreenData(document, selected == null ? java.util.Set.of() : java.util.Set.of(selected)));
            return document.rows().size();
        }
        // The header carries the target name and row count, plus the group title when one group
        // was chosen. An empty document then gets an extra empty notice.
        source.sendSuccess(() -> selected == null ? Component.translatable("command.saturn.information.all", target.getDisplayName(), document.rows().size()) : Component.translatable("command.saturn.information.group", target.getDisplayName(), selected.value().title(), document.rows().size()), false);
        if (document.rows().isEmpty()) source.sendSuccess(() -> Component.translatable("info.saturn.empty"), false);
        for (InformationEntry row : document.rows())
            for (Component line : InformationText.lines(row)) source.sendSuccess(() -> line, false);
        // Returns the row count, not the line count, so an empty document yields 0 even though the
        // header was sent.
        return document.rows().size();
    }
}
