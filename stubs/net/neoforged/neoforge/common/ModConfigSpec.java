// Stand-in for NeoForge's ModConfigSpec: commented sections of typed switches over a night-config
// CommentedConfig.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.InMemoryCommentedFormat;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

import org.jspecify.annotations.Nullable;

public final class ModConfigSpec implements IConfigSpec {
    private final CommentedConfig spec;
    private final Map<List<String>, String> comments;
    private final List<ConfigValue<?>> values;
    // Until the host hands over a loaded file, values read and write an in-memory copy of the
    // defaults.
    private final ILoadedConfig defaults;
    private ILoadedConfig loaded;

    private ModConfigSpec(CommentedConfig spec, Map<List<String>, String> comments, List<ConfigValue<?>> values) {
        this.spec = spec;
        this.comments = comments;
        this.values = values;
        CommentedConfig config = CommentedConfig.of(LinkedHashMap::new, InMemoryCommentedFormat.defaultInstance());
        this.correct(config);
        this.defaults = new ILoadedConfig() {
            @Override
            public CommentedConfig config() {
                return config;
            }

            @Override
            public void save() {
            }
        };
        this.loaded = this.defaults;
        values.forEach(value -> value.spec = this);
    }

    /**
     * The spec tree: sections as subconfigs, each define as a {@link ValueSpec}, with the builder's
     * comments.
     */
    public UnmodifiableCommentedConfig getSpec() {
        return this.spec;
    }

    /** Values are read from the loaded config on each get, so nothing is cached to drop. */
    public void afterReload() {
    }

    @Override
    public void correct(CommentedConfig config) {
        for (ConfigValue<?> value : this.values)
            if (!value.valueSpec.test(config.get(value.path))) config.set(value.path, value.valueSpec.defaultValue());
        this.comments.forEach(config::setComment);
    }

    @Override
    public void acceptConfig(@Nullable ILoadedConfig config) {
        this.loaded = config == null ? this.defaults : config;
    }

    public record ValueSpec(Object defaultValue) {
        public boolean test(@Nullable Object value) {
            return this.defaultValue.getClass().isInstance(value);
        }
    }

    public static class Builder {
        private final CommentedConfig spec = CommentedConfig.of(LinkedHashMap::new, InMemoryCommentedFormat.withUniversalSupport());
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> path = new ArrayList<>();
        private @Nullable String comment;

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        /**
         * The key is ignored in this stub, while NeoForge records it as the entry's translation
         * key for its config screen.
         */
        public Builder translation(String key) {
            return this;
        }

        public Builder push(String section) {
            this.path.add(section);
            this.takeComment();
            return this;
        }

        public Builder pop() {
            this.path.removeLast();
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            this.path.add(name);
            this.takeComment();
            BooleanValue value = new BooleanValue(List.copyOf(this.path), new ValueSpec(defaultValue));
            this.path.removeLast();
            this.spec.set(value.path, value.valueSpec);
            this.values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            this.comments.forEach(this.spec::setComment);
            return new ModConfigSpec(this.spec, Map.copyOf(this.comments), List.copyOf(this.values));
        }

        private void takeComment() {
            if (this.comment != null) this.comments.put(List.copyOf(this.path), this.comment);
            this.comment = null;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final ValueSpec valueSpec;
        @Nullable ModConfigSpec spec;

        ConfigValue(List<String> path, ValueSpec valueSpec) {
            this.path = path;
            this.valueSpec = valueSpec;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get() {
            Object value = this.spec == null ? null : this.spec.loaded.config().get(this.path);
            // This stub answers from in-memory defaults until a config is loaded, where NeoForge's
            // ConfigValue.get throws an IllegalStateException.
            return (T) (this.valueSpec.test(value) ? value : this.valueSpec.defaultValue());
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, ValueSpec valueSpec) {
            super(path, valueSpec);
        }
    }
}
