// Stand-in for Minecraft's LootContext (a loot roll: its parameters and the level's random).
package net.minecraft.world.level.storage.loot;

import com.mojang.serialization.Codec;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.jspecify.annotations.Nullable;

public class LootContext {
    private final LootParams params;

    private LootContext(LootParams params) {
        this.params = params;
    }

    public ServerLevel getLevel() {
        return this.params.getLevel();
    }

    public RandomSource getRandom() {
        return getLevel().getRandom();
    }

    public <T> @Nullable T getOptionalParameter(ContextKey<T> key) {
        return this.params.getOptionalParameter(key);
    }

    public static class Builder {
        private final LootParams params;

        public Builder(LootParams params) {
            this.params = params;
        }

        public LootContext create(Optional<?> randomSequence) {
            // The random-sequence argument is ignored, so every roll draws on the level's random;
            // in Minecraft a given sequence id picks that sequence's own seeded random instead.
            return new LootContext(this.params);
        }
    }

    public enum EntityTarget implements StringRepresentable {
        THIS(LootContextParams.THIS_ENTITY),
        ATTACKER(LootContextParams.ATTACKING_ENTITY),
        DIRECT_ATTACKER(LootContextParams.DIRECT_ATTACKING_ENTITY),
        ATTACKING_PLAYER(LootContextParams.LAST_DAMAGE_PLAYER);

        public static final Codec<EntityTarget> CODEC = StringRepresentable.fromEnum(EntityTarget::values);
        private final ContextKey<? extends Entity> param;

        EntityTarget(ContextKey<? extends Entity> param) {
            this.param = param;
        }

        public @Nullable Entity get(LootContext context) {
            return context.getOptionalParameter(this.param);
        }

        @Override
        public String getSerializedName() {
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
}
