// Stand-in for the Jupiter config library's container: a titled set of tabs that can load and save.
package com.fenvonex.jupiter.config.container;

import com.fenvonex.jupiter.config.ConfigGroup;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public abstract class AbstractConfigContainer {
    protected final List<ConfigGroup> configTabs = new ArrayList<>();
    private final Component title;

    protected AbstractConfigContainer(Identifier id, Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return this.title;
    }

    public List<ConfigGroup> getConfigTabs() {
        return this.configTabs;
    }

    public abstract String getPath();

    public abstract void init();

    public abstract void load();

    public abstract void save();
}
