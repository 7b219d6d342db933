// Stand-in for Minecraft's ServerPlayer (game mode, permissions, stats, advancements; chat and
// action bar kept for the host to print).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
    private final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    private ClientInformation clientInformation;
    private PermissionSet permissions = LevelBasedPermissionSet.OWNER;
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final List<Component> chat = new ArrayList<>();
    private final List<Component> actionBar = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation clientInformation) {
        super(level, profile);
        this.server = server;
        this.clientInformation = clientInformation;
    }

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        this(server, level, profile, ClientInformation.createDefault());
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public ClientInformation clientInformation() {
        return this.clientInformation;
    }

    public PermissionSet permissions() {
        return this.permissions;
    }

    public void setPermissions(PermissionSet permissions) {
        this.permissions = permissions;
    }

    public PlayerAdvancements getAdvancements() {
        return this.advancements;
    }

    public ServerStatsCounter getStats() {
        return this.stats;
    }

    public void awardStat(Stat<?> stat, int amount) {
        // Only the stat counter changes, unlike Minecraft's player, which also adds the amount to
        // scoreboard objectives that track the stat; resetStat likewise leaves those scores alone.
        this.stats.increment(this, stat, amount);
    }

    public void resetStat(Stat<?> stat) {
        this.stats.setValue(this, stat, 0);
    }

    // Messages
    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        (overlay ? this.actionBar : this.chat).add(message);
    }

    /** Chat lines received so far, oldest first; the host prints and clears them. */
    public List<Component> chat() {
        return this.chat;
    }

    /** Action-bar lines received so far, oldest first; the host prints and clears them. */
    public List<Component> actionBar() {
        return this.actionBar;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), getRotationVector(), level(), this.permissions,
                getName().getString(), getDisplayName(), this.server, this);
    }
}
