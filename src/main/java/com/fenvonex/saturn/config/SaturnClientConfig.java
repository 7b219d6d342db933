package com.fenvonex.saturn.config;

/** Reads of the client resource bar switches. */
public final class SaturnClientConfig {
    private SaturnClientConfig() {}

    /**
     * Each call reads the current config value; nothing is cached here.
     */
    public static boolean showNames() {
        return SaturnConfig.SHOW_NAMES.get();
    }

    public static boolean iconsInCenter() {
        return SaturnConfig.ICONS_IN_CENTER.get();
    }
}
