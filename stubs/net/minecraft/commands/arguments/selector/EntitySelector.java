// Stand-in for Minecraft's EntitySelector: a parsed @s/@p/@a/@e/@r/@n selector, player name or
// UUID, found in the source's level.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public final class EntitySelector {
    private static final DynamicCommandExceptionType UNKNOWN_SELECTOR = error("Unknown selector type '%s'");
    private static final DynamicCommandExceptionType UNKNOWN_OPTION = error("Unknown option '%s'");
    private static final DynamicCommandExceptionType INVALID_VALUE = error("Invalid value '%s'");
    private static final DynamicCommandExceptionType INVALID_NAME = error("Invalid name or UUID '%s'");
    private static final Identifier PLAYER = Identifier.fromNamespaceAndPath("minecraft", "player");

    // '\0' for a player name or UUID, else the letter after '@'.
    private char kind;
    private @Nullable String playerName;
    private @Nullable UUID uuid;
    private int limit = 1;
    private String sort = "arbitrary";
    private @Nullable Identifier type;
    private boolean typeInverted;
    private @Nullable String name;
    private boolean nameInverted;
    private double minDistance;
    private double maxDistance = Double.POSITIVE_INFINITY;

    private EntitySelector() {
    }

    private static DynamicCommandExceptionType error(String format) {
        return new DynamicCommandExceptionType(value -> new LiteralMessage(format.formatted(value)));
    }

    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        EntitySelector selector = new EntitySelector();
        int start = reader.getCursor();
        if (!reader.canRead() || reader.peek() != '@') {
            String text = reader.readUnquotedString();
            // This stub accepts a non-UUID name of up to 36 characters; Minecraft rejects a player
            // name longer than 16 characters.
            if (text.isEmpty() || text.length() > 36) {
                reader.setCursor(start);
                throw INVALID_NAME.createWithContext(reader, text);
            }
            try {
                selector.uuid = UUID.fromString(text);
            } catch (IllegalArgumentException notUuid) {
                selector.playerName = text;
            }
            return selector;
        }
        reader.skip();
        selector.kind = reader.canRead() ? reader.read() : ' ';
        if ("sparen".indexOf(selector.kind) < 0) {
            reader.setCursor(start);
            throw UNKNOWN_SELECTOR.createWithContext(reader, "@" + selector.kind);
        }
        if (selector.kind == 'a' || selector.kind == 'e') selector.limit = Integer.MAX_VALUE;
        selector.sort = switch (selector.kind) {
            case 'p', 'n' -> "nearest";
            case 'r' -> "random";
            default -> "arbitrary";
        };
        if (reader.canRead() && reader.peek() == '[') selector.readOptions(reader);
        return selector;
    }

    /**
     * Reads "[key=value,...]": limit, sort, distance (a range such as ..5 or 2..8), type and name
     * (both with an optional '!').
     */
    private void readOptions(StringReader reader) throws CommandSyntaxException {
        reader.skip();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            int keyStart = reader.getCursor();
            String key = reader.readUnquotedString();
            reader.skipWhitespace();
            reader.expect('=');
            reader.skipWhitespace();
            boolean inverted = reader.canRead() && reader.peek() == '!';
            if (inverted) reader.skip();
            int valueStart = reader.getCursor();
            String value;
            if (reader.canRead() && StringReader.isQuotedStringStart(reader.peek())) value = reader.readQuotedString();
            else {
                while (reader.canRead() && reader.peek() != ',' && reader.peek() != ']') reader.skip();
                value = reader.getString().substring(valueStart, reader.getCursor()).strip();
            }
            boolean valid = !inverted || key.equals("type") || key.equals("name");
            try {
                switch (key) {
                    case "limit" -> {
                        this.limit = Integer.parseInt(value);
                        valid &= this.limit >= 1;
                    }
                    case "sort" -> {
                        this.sort = value;
                        valid &= List.of("nearest", "furthest", "random", "arbitrary").contains(value);
                    }
                    case "distance" -> {
                        int dots = value.indexOf("..");
                        this.minDistance = dots == 0 ? 0 : Double.parseDouble(dots < 0 ? value : value.substring(0, dots));
                        this.maxDistance = dots < 0 ? this.minDistance : dots + 2 == value.length() ? Double.POSITIVE_INFINITY : Double.parseDouble(value.substring(dots + 2));
                        valid &= this.minDistance >= 0 && this.minDistance <= this.maxDistance;
                    }
                    case "type" -> {
                        this.type = Identifier.tryParse(value);
                        this.typeInverted = inverted;
                        valid &= this.type != null;
                    }
                    case "name" -> {
                        this.name = value;
                        this.nameInverted = inverted;
                    }
                    // Minecraft accepts many more options, such as x, dx, tag and scores, while
                    // this stub throws UNKNOWN_OPTION for any key outside these five.
                    default -> {
                        reader.setCursor(keyStart);
                        throw UNKNOWN_OPTION.createWithContext(reader, key);
                    }
                }
            } catch (NumberFormatException badNumber) {
                valid = false;
            }
            if (!valid) {
                reader.setCursor(valueStart);
                throw INVALID_VALUE.createWithContext(reader, value);
            }
            reader.skipWhitespace();
            if (reader.canRead() && reader.peek() == ',') {
                reader.skip();
                reader.skipWhitespace();
            }
        }
        reader.expect(']');
    }

    public int getMaxResults() {
        return this.limit;
    }

    /** False when only players can be selected. */
    public boolean includesEntities() {
        return this.uuid != null || (this.kind == 'e' || this.kind == 'n') && !(PLAYER.equals(this.type) && !this.typeInverted);
    }

    public List<? extends Entity> findEntities(CommandSourceStack source) {
        // Only the source's level is searched in this stub; Minecraft looks player names up in the
        // server's player list and, unless a position or distance option limits the search, finds
        // UUIDs and @a or @e targets in every loaded level.
        ServerLevel level = source.getLevel();
        List<Entity> found = new ArrayList<>();
        if (this.playerName != null) {
            level.players().stream().filter(player -> player.getGameProfile().name().equalsIgnoreCase(this.playerName)).findFirst().ifPresent(found::add);
            return found;
        }
        if (this.uuid != null) {
            for (Entity entity : level.getAllEntities()) if (entity.getUUID().equals(this.uuid)) found.add(entity);
            return found;
        }
        if (this.kind == 's') {
            if (source.getEntity() != null) found.add(source.getEntity());
        } else if (this.kind == 'e' || this.kind == 'n') {
            level.getAllEntities().forEach(found::add);
        } else {
            found.addAll(level.players());
        }
        Vec3 origin = source.getPosition();
        found.removeIf(entity -> !this.matches(entity, origin));
        Comparator<Entity> nearest = Comparator.comparingDouble(entity -> entity.position().distanceToSqr(origin));
        switch (this.sort) {
            case "nearest" -> found.sort(nearest);
            case "furthest" -> found.sort(nearest.reversed());
            case "random" -> Collections.shuffle(found);
            default -> {
            }
        }
        return found.size() > this.limit ? found.subList(0, this.limit) : found;
    }

    private boolean matches(Entity entity, Vec3 origin) {
        double distance = entity.position().distanceTo(origin);
        return distance >= this.minDistance && distance <= this.maxDistance
                && (this.type == null || this.type.equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType())) != this.typeInverted)
                && (this.name == null || this.name.equals(entity.getName().getString()) != this.nameInverted);
    }

    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> entities = this.findEntities(source);
        // Minecraft also throws TOO_MANY_ENTITIES when the search finds more than one entity; this
        // stub returns the first one.
        if (entities.isEmpty()) throw EntityArgument.NO_ENTITIES_FOUND.create();
        return entities.getFirst();
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : this.findEntities(source)) if (entity instanceof ServerPlayer player) players.add(player);
        return players;
    }
}
