// Stand-in for Minecraft's MinecraftServer (registries, levels, commands, advancements, tick count;
// no networking).
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class MinecraftServer implements CommandSource {
    private final RegistryAccess registryAccess;
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Thread serverThread = Thread.currentThread();
    private int tickCount;

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return this.registryAccess;
    }

    public Commands getCommands() {
        return this.commands;
    }

    /** Predicates and loot tables are looked up in the server's registries. */
    public ReloadableServerRegistries.Holder reloadableRegistries() {
        // Builds a new holder on each call, unlike Minecraft's server, which returns the one it
        // keeps and replaces on reload.
        return new ReloadableServerRegistries.Holder(this.registryAccess);
    }

    public ServerAdvancementManager getAdvancements() {
        return this.advancements;
    }

    public void addLevel(ServerLevel level) {
        this.levels.put(level.dimension(), level);
    }

    /** Advances the tick count and runs the tasks queued from other threads. */
    public void tick() {
        this.tickCount++;
        runAllTasks();
    }

    public void runAllTasks() {
        Runnable task;
        synchronized (this.tasks) {
            task = this.tasks.poll();
        }
        while (task != null) {
            task.run();
            synchronized (this.tasks) {
                task = this.tasks.poll();
            }
        }
    }

    public boolean isSameThread() {
        return Thread.currentThread() == this.serverThread;
    }

    /** Runs now on the server thread, otherwise at the next tick. */
    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else synchronized (this.tasks) {
            this.tasks.add(task);
        }
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Prints to standard output, unlike Minecraft's server, which writes the message to its
        // log.
        System.out.println(message.getString());
    }
}
