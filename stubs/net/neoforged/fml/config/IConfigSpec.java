// Stand-in for FML's config spec contract: a spec fills defaults into a config and reads values
// from the loaded one.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

import org.jspecify.annotations.Nullable;

public interface IConfigSpec {
    void correct(CommentedConfig config);

    void acceptConfig(@Nullable ILoadedConfig config);

    interface ILoadedConfig {
        CommentedConfig config();

        void save();
    }
}
