// Stand-in for the Jupiter config library's holder of one NightConfig file: builds its groups and
// saves it.
package com.fenvonex.jupiter.compat.forgeconfigspec;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.fenvonex.jupiter.config.ConfigGroup;
import com.fenvonex.jupiter.config.ConfigSide;

import net.minecraft.network.chat.Component;

public class NightConfigHolder {
    private final Runnable saver;

    public NightConfigHolder(String modId, ConfigSide side, String fileName, UnmodifiableConfig spec, CommentedConfig config, Runnable saver) {
        this.saver = saver;
    }

    public ConfigGroup buildGroup(String name, Component title, UnmodifiableConfig defaults, CommentedConfig values) {
        return new ConfigGroup(name, title, values);
    }

    public void save() {
        this.saver.run();
    }
}
