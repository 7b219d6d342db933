// Stand-in for Minecraft's LootParams (the level and parameters of a loot roll).
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextKeySet;

import org.jspecify.annotations.Nullable;

public class LootParams {
    private final ServerLevel level;
    private final Map<ContextKey<?>, Object> params;

    private LootParams(ServerLevel level, Map<ContextKey<?>, Object> params) {
        this.level = level;
        this.params = Map.copyOf(params);
    }

    public ServerLevel getLevel() {
        return this.level;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T getOptionalParameter(ContextKey<T> key) {
        return (T) this.params.get(key);
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<ContextKey<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            this.params.put(key, value);
            return this;
        }

        public LootParams create(ContextKeySet set) {
            // Only missing required keys are checked here, while Minecraft also rejects any
            // parameter outside the set's allowed keys, which passes silently in this stub.
            for (ContextKey<?> key : set.required())
                if (!this.params.containsKey(key)) throw new IllegalArgumentException("Missing required parameter: " + key);
            return new LootParams(this.level, this.params);
        }
    }
}
