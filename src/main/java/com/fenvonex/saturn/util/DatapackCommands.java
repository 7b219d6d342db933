/*
 * Runs command text as an entity at a given position, with game-master permission and no chat
 * output, returning the command's result value.
 */
package com.fenvonex.saturn.util;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class DatapackCommands {
    private DatapackCommands() {
    }

    public static CommandSourceStack source(Entity entity, ServerLevel level, Vec3 position) {
        return entity.createCommandSourceStackForNameResolution(level).withPosition(position).withPermission(LevelBasedPermissionSet.GAMEMASTER).withSuppressedOutput();
    }

    public static int execute(Entity entity, Vec3 position, String command) {
        // On a client level nothing runs and the result is 0.
        return entity.level() instanceof ServerLevel level ? execute(source(entity, level, position), command) : 0;
    }

    public static int execute(CommandSourceStack source, String command) {
        if (command.isBlank()) return 0;
        AtomicInteger result = new AtomicInteger();
        // The callback stores the reported value; if it is never called, the result stays 0.
        source.getServer().getCommands().performPrefixedCommand(source.withCallback((success, value) -> result.set(value)), command);
        return result.get();
    }
}
