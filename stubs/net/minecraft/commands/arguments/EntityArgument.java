// Stand-in for Minecraft's EntityArgument: one or many entities or players, named by selector or
// player name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType TOO_MANY_ENTITIES = error("Only one entity is allowed, but the provided selector allows more than one");
    public static final SimpleCommandExceptionType ONLY_PLAYERS = error("Only players may be affected by this command, but the provided selector includes entities");
    public static final SimpleCommandExceptionType NO_ENTITIES_FOUND = error("No entity was found");
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = error("No player was found");

    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    private static SimpleCommandExceptionType error(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    public static EntityArgument entity() {
        return new EntityArgument(true, false);
    }

    public static EntityArgument entities() {
        return new EntityArgument(false, false);
    }

    public static EntityArgument players() {
        return new EntityArgument(false, true);
    }

    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSingleEntity(context.getSource());
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) throw NO_PLAYERS_FOUND.create();
        return players;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector = EntitySelector.parse(reader);
        // The cursor goes back to the selector so the error points at it.
        if (this.single && selector.getMaxResults() > 1) {
            // Minecraft sets the cursor back to the start of the whole input before throwing here,
            // so its error context is not the selector start that this stub points at.
            reader.setCursor(start);
            throw TOO_MANY_ENTITIES.createWithContext(reader);
        }
        if (this.playersOnly && selector.includesEntities()) {
            reader.setCursor(start);
            throw ONLY_PLAYERS.createWithContext(reader);
        }
        return selector;
    }
}
