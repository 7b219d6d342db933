/*
 * Runs a command string for a block position by building a command source stack anchored there.
 * The stack has no entity, full game-master permission and output discarded, and the command then
 * goes to DatapackCommands. It acts only on the server, since only a ServerLevel has a server to
 * run commands on.
 */
package com.fenvonex.saturn.data.action.builtin.block;

import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.util.DatapackCommands;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;

/**
 * Runs the command at the block's centre, with no entity, as a command block would.
 */
public record ExecuteCommandAction(String command) implements BlockAction {
    /**
     * The command text is required and is kept exactly as written.
     */
    public static final MapCodec<ExecuteCommandAction> CODEC = Codec.STRING.fieldOf("command").xmap(ExecuteCommandAction::new, ExecuteCommandAction::command);

    @Override
    public void execute(@NonNull BlockActionContext ctx) {
        // A client-side level has no command dispatcher, so there the action silently does
        // nothing.
        if (!(ctx.level() instanceof ServerLevel level)) return;
        // CommandSource.NULL drops the output, as DatapackCommands' entity sources do.
        DatapackCommands.execute(new CommandSourceStack(CommandSource.NULL, Vec3.atCenterOf(ctx.pos()), Vec2.ZERO, level, LevelBasedPermissionSet.GAMEMASTER,
                "@", Component.literal("@"), level.getServer(), null), this.command);
    }

    @Override
    public @NonNull MapCodec<ExecuteCommandAction> codec() {
        return CODEC;
    }
}
