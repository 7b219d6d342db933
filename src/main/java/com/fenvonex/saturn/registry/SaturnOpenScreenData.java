/*
 * Creates a register for Saturn's OPEN_SCREEN_DATA registry and adds one stream codec under
 * saturn:information. It is in neither SaturnContent's list nor SaturnAliases.registers(), so it
 * gets no aliases and is not bound by SaturnContent.register(bus).
 */
package com.fenvonex.saturn.registry;

import com.fenvonex.saturn.screen.information.InformationOpenScreenData;
import com.fenvonex.saturn.screen.opener.OpenScreenData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Opener screen-payload codecs registered through the Saturn namespace. */
public final class SaturnOpenScreenData {
    public static final DeferredRegister<StreamCodec<RegistryFriendlyByteBuf, ? extends OpenScreenData>> REGISTRY =
            DeferredRegister.create(SaturnRegistries.OPEN_SCREEN_DATA, "saturn");

    /**
     * A typed holder, so callers get the InformationOpenScreenData codec without casting.
     */
    public static final DeferredHolder<StreamCodec<RegistryFriendlyByteBuf, ? extends OpenScreenData>,
            StreamCodec<RegistryFriendlyByteBuf, InformationOpenScreenData>> INFORMATION =
            REGISTRY.register("information", () -> InformationOpenScreenData.STREAM_CODEC);
}
