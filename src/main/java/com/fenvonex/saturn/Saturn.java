/*
 * Mod entry point that wires configuration, registries and content into the mod event bus. The
 * constructor registers the common and client config specs, touches the wheel kind and source
 * registries, and hands each deferred registry the bus. The common setup handler fires after
 * construction and builds the registry caches, so those caches are built only after
 * construction-time registration has run.
 */
package com.fenvonex.saturn;

import com.fenvonex.saturn.config.SaturnConfig;
import com.fenvonex.saturn.gametest.InformationTests;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnContent;
import com.fenvonex.saturn.registry.SaturnLootRegistries;
import com.fenvonex.saturn.registry.SaturnOpenScreenData;
import com.fenvonex.saturn.registry.SaturnProfilerSources;
import com.fenvonex.saturn.registry.cache.RegistryCaches;
import com.fenvonex.saturn.runtime.wheel.WheelEntryKinds;
import com.fenvonex.saturn.runtime.wheel.WheelSourceTypes;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod(Saturn.MOD_ID)
@EventBusSubscriber
public final class Saturn {
    public static final String MOD_ID = "saturn";
    public static final Logger LOGGER = LogUtils.getLogger();

    public Saturn(IEventBus bus, ModContainer container) {
        // Config
        container.registerConfig(ModConfig.Type.COMMON, SaturnConfig.COMMON_SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, SaturnConfig.CLIENT_SPEC);
        // Init Registries
        WheelEntryKinds.known();
        // Both return values are discarded; the calls run to load and initialize those classes
        // before any content registers below.
        WheelSourceTypes.pages();
        // Content
        SaturnAttachments.REGISTRY.register(bus);
        SaturnContent.register(bus);
        SaturnLootRegistries.register(bus);
        SaturnOpenScreenData.REGISTRY.register(bus);
        SaturnProfilerSources.init();
        InformationTests.register(bus);
    }

    @SubscribeEvent
    public static void onInit(FMLCommonSetupEvent event) {
        // Registry Cache
        RegistryCaches.init();
    }

    /**
     * True in a development environment, or in production when the JVM system property
     * saturn.debug is true (case-insensitive), for example via -Dsaturn.debug=true.
     */
    public static boolean isDevMode() {
        return !FMLEnvironment.isProduction() || Boolean.getBoolean("saturn.debug");
    }
}
