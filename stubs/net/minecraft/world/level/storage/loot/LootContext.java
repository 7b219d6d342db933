// Stand-in for Minecraft's LootContext (the level and entities a loot table is rolled for).
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

public class LootContext {
    private final ServerLevel level;
    private final Map<EntityTarget, Entity> entities = new EnumMap<>(EntityTarget.class);

    public LootContext(ServerLevel level, Map<EntityTarget, Entity> entities) {
        this.level = level;
        this.entities.putAll(entities);
    }

    public ServerLevel getLevel() {
        return this.level;
    }

    public RandomSource getRandom() {
        return this.level.getRandom();
    }

    public enum EntityTarget implements StringRepresentable {
        THIS,
        ATTACKER,
        DIRECT_ATTACKER,
        ATTACKING_PLAYER;

        public static final Codec<EntityTarget> CODEC = StringRepresentable.fromEnum(EntityTarget::values);

        public @Nullable Entity get(LootContext context) {
            return context.entities.get(this);
        }

        @Override
        public String getSerializedName() {
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
}
