// Stand-in for FML's registered config file; the host example loads it in memory.
package net.neoforged.fml.config;

import org.jspecify.annotations.Nullable;

public class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final String modId;
    private final String fileName;
    private IConfigSpec.@Nullable ILoadedConfig loaded;

    public ModConfig(Type type, IConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public Type getType() {
        return this.type;
    }

    public IConfigSpec getSpec() {
        return this.spec;
    }

    public String getModId() {
        return this.modId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public IConfigSpec.@Nullable ILoadedConfig getLoadedConfig() {
        return this.loaded;
    }

    public void setLoadedConfig(IConfigSpec.@Nullable ILoadedConfig loaded) {
        this.loaded = loaded;
        this.spec.acceptConfig(loaded);
    }

    public enum Type {
        COMMON, CLIENT
    }
}
