/*
 * Declares the data a server sends to open a screen on the client. Each kind supplies the codec
 * that writes it to and reads it from the network buffer.
 */
package com.fenvonex.saturn.screen.opener;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * What the server sends to have the client open a screen. streamCodec() must be registered under
 * SaturnRegistries.OPEN_SCREEN_DATA, since the payload writes it as a registry element.
 */
public interface OpenScreenData {
    StreamCodec<RegistryFriendlyByteBuf, ? extends OpenScreenData> streamCodec();
}
