/*
 * Defines the client /hud command. With no arguments it prints one line per moveable HUD entry,
 * open launches the HUD editor, and <element> reset restores one entry's default layout. Entries
 * are fetched from HudManager's moveable list on each call, and their layout keys drive both tab
 * suggestions and the reset lookup.
 */
package com.fenvonex.saturn.command.client;

import com.fenvonex.saturn.screen.hud.HudEntry;
import com.fenvonex.saturn.screen.hud.HudManager;
import com.fenvonex.saturn.screen.hud.ScreenBounds;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

public final class HudCommand {
    private HudCommand() {
    }

    public static LiteralArgumentBuilder<CommandSourceStack> node() {
        return Commands.literal("hud")
                .executes(HudCommand::list)
                .then(Commands.literal("open").executes(context -> {
                    HudManager.openEditor();
                    return 1;
                }))
                .then(Commands.argument("element", StringArgumentType.string())
                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(HudManager.moveableEntries().stream().map(HudEntry::layoutKey), builder))
                        .then(Commands.literal("reset").executes(HudCommand::reset)));
    }

    /**
     * Returns the number of entries printed, or 0 after a "none" message when the list is empty.
     */
    private static int list(CommandContext<CommandSourceStack> context) {
        List<HudEntry> entries = HudManager.moveableEntries();
        if (entries.isEmpty()) {
            context.getSource().sendSuccess(() -> Component.translatable("command.saturn.hud.none"), false);
            return 0;
        }
        for (HudEntry entry : entries) {
            ScreenBounds bounds = entry.bounds();
            // Each entry is sent as its own message with key, display name, anchor key, x, y,
            // width, height, render block count, visibility and moveable flag.
            context.getSource().sendSuccess(() -> Component.translatable("command.saturn.hud.line", entry.layoutKey(), entry.displayName(), entry.anchor().key(), bounds.x(), bounds.y(), bounds.width(), bounds.height(), entry.renderBlocks().size(), entry.visible(), entry.moveable()), false);
        }
        return entries.size();
    }

    /**
     * Scans for an exact, case-sensitive key match, resets the first match and returns 1.
     * Suggestions do not restrict input, so an unknown key ends in the failure message and returns
     * 0.
     */
    private static int reset(CommandContext<CommandSourceStack> context) {
        String key = StringArgumentType.getString(context, "element");
        for (HudEntry entry : HudManager.moveableEntries()) {
            if (!entry.layoutKey().equals(key)) continue;
            entry.resetToDefault();
            context.getSource().sendSuccess(() -> Component.translatable("command.saturn.hud.reset", key), false);
            return 1;
        }
        context.getSource().sendFailure(Component.translatable("command.saturn.hud.unknown", key));
        return 0;
    }
}
