package com.fenvonex.saturn.screen.wheel.content;

import com.fenvonex.saturn.attachment.WheelLayoutAttachment;
import com.fenvonex.saturn.network.payload.WheelSelectionC2SPayload;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.screen.wheel.WheelSelectionState;

import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * Mirrors the local {@linkplain WheelSelectionState selection} to the server.
 *
 * <p>After joining, the selection saved in the layout attachment is restored once
 * before anything is sent; from then on every change of the local selection is
 * sent, with {@code null} meaning nothing is armed.
 */
@EventBusSubscriber(value = Dist.CLIENT)
public final class WheelSelectionSync {
    /** Whether the saved selection has been restored, or made moot by a local one. */
    private static boolean consulted;

    /** What was last sent; {@code null} is a disarm. */
    private static @Nullable Integer synced;

    private WheelSelectionSync() {
    }

    /**
     * Lowest priority runs this after other handlers of the event, so a selection they change in
     * this tick is sent in the same tick.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        if (player == null) return;
        if (!consulted) {
            if (WheelSelectionState.number() >= 0) {
                // Something already armed a selection, so the saved one is not restored.
                consulted = true;
            } else {
                consult(player);
                // The attachment is not readable yet, so this tick sends nothing and the restore
                // is retried on the next tick.
                if (!consulted) return;
            }
        }
        Integer armed = WheelSelectionState.number() < 0
                ? null : Integer.valueOf(WheelSelectionState.number());
        // Only a change is sent, so an unchanged selection costs no packets.
        if (Objects.equals(armed, synced)) return;
        synced = armed;
        ClientPacketDistributor.sendToServer(new WheelSelectionC2SPayload(Optional.ofNullable(armed)));
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // A new connection restores its own saved selection.
        consulted = false;
        // Forgetting what was sent makes the first selection on the new connection go out even if
        // it equals the old one.
        synced = null;
    }

    /** Forces the next tick to resend the current selection. */
    static void republish() {
        synced = null;
    }

    private static void consult(Player player) {
        WheelLayoutAttachment data = player.getExistingData(SaturnAttachments.WHEEL_LAYOUT).orElse(null);
        if (data == null) return;
        // Once the attachment is readable the restore is done, whether or not it holds a selection.
        consulted = true;
        OptionalInt saved = data.armed();
        if (saved.isEmpty()) return;
        // Recording the restored number as already synced keeps the tick from sending the saved
        // value back unchanged.
        WheelSelectionState.restore(synced = saved.getAsInt());
    }
}
