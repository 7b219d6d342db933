/*
 * Builds a Jupiter config editor over this mod's NeoForge config files, with one tab per named
 * section: "wheel" and "resource_bars" from client files, then "commands" from common files. For
 * each section the constructor keeps an untouched copy of the loaded values and a second copy, the
 * draft, that the tab edits. Each file's holder gets a save callback that writes back only the
 * draft entries that differ from both the copy and the current live value. It calls afterReload
 * and saves the file only when at least one entry changed.
 */
package com.fenvonex.saturn.compat;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.fenvonex.jupiter.compat.forgeconfigspec.NightConfigHolder;
import com.fenvonex.jupiter.config.ConfigSide;
import com.fenvonex.jupiter.config.container.AbstractConfigContainer;
import com.fenvonex.jupiter.render.screen.JupiterScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jetbrains.annotations.ApiStatus;

/**
 * Bridges the configuration registered by NeoForge to the Jupiter editor.
 */
@ApiStatus.Internal
public final class JupiterConfigScreen {
    private JupiterConfigScreen() {
    }

    /**
     * A new LocalConfig is built on every call, so each opening copies its drafts from the live
     * config as it is at that moment.
     */
    public static Screen create(Screen parent) {
        return JupiterScreen.getConfigScreen(parent, new LocalConfig(), true);
    }

    /**
     * Holds the tabs and one NightConfigHolder for each config file that produced tabs.
     */
    private static final class LocalConfig extends AbstractConfigContainer {
        /**
         * save() walks this list, so a file is only saved if addTabs got past its early return for
         * it.
         */
        private final List<NightConfigHolder> files = new ArrayList<>();

        private LocalConfig() {
            super(Identifier.fromNamespaceAndPath("saturn", "config"), Component.translatable("config.saturn.title"));
            // Client files are handled in the first loop and common files in the second, so client
            // tabs always come before common tabs, whatever order the files are listed in.
            List<ModConfig> configs = ModConfigs.getModConfigs("saturn");
            for (ModConfig config : configs)
                if (config.getType() == ModConfig.Type.CLIENT)
                    this.addTabs(config, ConfigSide.CLIENT, "wheel", "resource_bars");
            for (ModConfig config : configs)
                if (config.getType() == ModConfig.Type.COMMON)
                    this.addTabs(config, ConfigSide.COMMON, "commands");
        }

        /**
         * Returns with no tabs and no holder when the file is not loaded yet or its spec is not a
         * ModConfigSpec. Each name must be a section in both the spec and the loaded config.
         */
        private void addTabs(ModConfig config, ConfigSide side, String... names) {
            IConfigSpec.ILoadedConfig loaded = config.getLoadedConfig();
            if (loaded == null || !(config.getSpec() instanceof ModConfigSpec spec)) return;
            // The save lambda captures this list while it is still empty; it reads the list when
            // it runs, so it sees every section added by the loop below.
            List<Section> sections = new ArrayList<>();
            NightConfigHolder holder = new NightConfigHolder("saturn", side, config.getFileName(), spec.getSpec(), loaded.config(),
                    () -> saveFile(config, spec, sections));
            for (String name : names) {
                UnmodifiableConfig defaults = spec.getSpec().get(name);
                // The copy fixes the values as they were when the screen opened. The draft is
                // copied again from it, so edits in the tab never touch this copy.
                CommentedConfig original = CommentedConfig.copy((UnmodifiableCommentedConfig) loaded.config().get(name));
                CommentedConfig draft = CommentedConfig.copy(original);
                sections.add(new Section(name, original, draft));
                // The tab edits the draft and takes its default values from the matching section
                // of the spec.
                this.configTabs.add(holder.buildGroup(name, Component.translatable("config.saturn." + name), defaults, draft));
            }
            this.files.add(holder);
        }

        /**
         * Fetches the loaded config again when saving and does nothing if the file is no longer
         * loaded.
         */
        private static void saveFile(ModConfig config, ModConfigSpec spec, List<Section> sections) {
            IConfigSpec.ILoadedConfig loaded = config.getLoadedConfig();
            if (loaded == null) return;
            boolean changed = false;
            // The non-short-circuit |= makes every section apply its changes, even after one has
            // already reported a change.
            for (Section section : sections) changed |= section.applyTo(loaded.config());
            if (!changed) return;
            // The spec is refreshed from the new values before the file is written.
            spec.afterReload();
            loaded.save();
        }

        @Override
        public String getPath() {
            return "config/";
        }

        /**
         * Left empty; all tabs and drafts are set up in the constructor.
         */
        @Override
        public void init() {
        }

        @Override
        public void load() {
        }

        @Override
        public void save() {
            this.files.forEach(NightConfigHolder::save);
        }
    }

    /**
     * original is the copy taken when the screen opened; draft is the copy the tab edits.
     */
    private record Section(String name, UnmodifiableCommentedConfig original, CommentedConfig draft) {
        boolean applyTo(CommentedConfig config) {
            CommentedConfig target = config.get(this.name);
            boolean changed = false;
            for (CommentedConfig.Entry entry : this.draft.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // An entry is skipped when the user left it as it was, or when the live value
                // already matches it. Example: copy 5, draft 5, live 7 is skipped, so the live 7
                // stays. Draft 8 against live 7 sets 8 and counts as a change.
                if (Objects.equals(value, this.original.get(key)) || Objects.equals(value, target.get(key))) continue;
                target.set(key, value);
                changed = true;
            }
            return changed;
        }
    }
}
