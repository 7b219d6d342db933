package com.fenvonex.saturn.screen.wheel;

import com.fenvonex.saturn.screen.wheel.content.AuiWheelConfigurationScreen;
import com.fenvonex.saturn.screen.wheel.content.WheelConfigurationScreen;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModList;

/** Selects the mod-default or ApricityUI-rendered wheel screens. */
public final class WheelScreens {
    private WheelScreens() {
    }

    /**
     * The mod check runs on every call. The Apricity indirection keeps the ApricityUI classes out
     * of loading when that mod is absent.
     */
    static Screen radial() {
        return ModList.get().isLoaded("apricityui") ? Apricity.radial() : new WheelMenuScreen();
    }

    public static Screen configuration() {
        return ModList.get().isLoaded("apricityui") ? Apricity.configuration() : new WheelConfigurationScreen();
    }

    /** Nested so the ApricityUI screen classes are only loaded when that mod is present. */
    private static final class Apricity {
        private static Screen radial() {
            return new AuiWheelMenuScreen();
        }

        private static Screen configuration() {
            return new AuiWheelConfigurationScreen();
        }
    }
}
