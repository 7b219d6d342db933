/*
 * Opens a client screen for open-screen data received from the server. Only information data is
 * handled, and its screen is built with the screen currently open.
 */
package com.fenvonex.saturn.screen.opener;

import com.fenvonex.saturn.screen.information.InformationOpenScreenData;
import com.fenvonex.saturn.screen.information.PlayerInformationScreens;

import net.minecraft.client.Minecraft;

/**
 * Client side of ScreenOpener: opens the screen that the received data stands for.
 */
public final class ClientScreenDispatcher {
    private ClientScreenDispatcher() {
    }

    public static void onPacket(OpenScreenData data) {
        Minecraft minecraft = Minecraft.getInstance();
        // Any other kind of data does nothing, so the current screen stays open.
        if (data instanceof InformationOpenScreenData information)
            minecraft.setScreen(PlayerInformationScreens.create(minecraft.screen, information.document(), information.selectedGroups()));
    }
}
