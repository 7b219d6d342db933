// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which rights, and
// where replies go.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private static final SimpleCommandExceptionType NOT_ENTITY = new SimpleCommandExceptionType(new LiteralMessage("An entity is required to run this command here"));

    private final CommandSource source;
    private final Vec3 worldPosition;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final PermissionSet permissions;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final @Nullable Entity entity;
    private final boolean silent;
    private final CommandResultCallback callback;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level, PermissionSet permissions, String textName, Component displayName, MinecraftServer server, @Nullable Entity entity) {
        this(source, worldPosition, rotation, level, permissions, textName, displayName, server, entity, false, CommandResultCallback.EMPTY);
    }

    private CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level, PermissionSet permissions, String textName, Component displayName, MinecraftServer server, @Nullable Entity entity, boolean silent, CommandResultCallback callback) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.rotation = rotation;
        this.level = level;
        this.permissions = permissions;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
        this.callback = callback;
    }

    public CommandSourceStack withPosition(Vec3 position) {
        return new CommandSourceStack(this.source, position, this.rotation, this.level, this.permissions, this.textName, this.displayName, this.server, this.entity, this.silent, this.callback);
    }

    public CommandSourceStack withPermission(PermissionSet permissions) {
        return new CommandSourceStack(this.source, this.worldPosition, this.rotation, this.level, permissions, this.textName, this.displayName, this.server, this.entity, this.silent, this.callback);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(this.source, this.worldPosition, this.rotation, this.level, this.permissions, this.textName, this.displayName, this.server, this.entity, true, this.callback);
    }

    public CommandSourceStack withCallback(CommandResultCallback callback) {
        return new CommandSourceStack(this.source, this.worldPosition, this.rotation, this.level, this.permissions, this.textName, this.displayName, this.server, this.entity, this.silent, callback);
    }

    public CommandResultCallback callback() {
        return this.callback;
    }

    public PermissionSet permissions() {
        return this.permissions;
    }

    public Vec3 getPosition() {
        return this.worldPosition;
    }

    public ServerLevel getLevel() {
        return this.level;
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    public RegistryAccess registryAccess() {
        return this.server.registryAccess();
    }

    public @Nullable Entity getEntity() {
        return this.entity;
    }

    public Entity getEntityOrException() throws CommandSyntaxException {
        if (this.entity == null) throw NOT_ENTITY.create();
        return this.entity;
    }

    public @Nullable ServerPlayer getPlayer() {
        return this.entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (this.entity instanceof ServerPlayer player) return player;
        throw NOT_PLAYER.create();
    }

    // Broadcasting to other operators is left out: the host has a single player, who already gets
    // the reply.
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        if (!this.silent && this.source.acceptsSuccess()) this.source.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        // The message goes out as given; the real stack colours failures red.
        if (!this.silent && this.source.acceptsFailure()) this.source.sendSystemMessage(message);
    }
}
