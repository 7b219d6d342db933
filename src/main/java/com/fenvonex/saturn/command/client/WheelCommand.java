/*
 * Defines the client /wheel command, where both the bare literal and /wheel configure open the
 * wheel configuration screen.
 */
package com.fenvonex.saturn.command.client;

import com.fenvonex.saturn.screen.wheel.content.WheelConfigurationScreen;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public final class WheelCommand {
    public static LiteralArgumentBuilder<CommandSourceStack> node() {
        return Commands.literal("wheel").executes(WheelCommand::open).then(Commands.literal("configure").executes(WheelCommand::open));
    }

    /**
     * Returns 1 when open() reports success; otherwise it sends the unavailable message and
     * returns 0 so the command counts as failed.
     */
    private static int open(CommandContext<CommandSourceStack> context) {
        if (WheelConfigurationScreen.open()) return 1;
        context.getSource().sendFailure(Component.translatable("command.saturn.wheel.unavailable"));
        return 0;
    }
}
