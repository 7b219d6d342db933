// Stand-in for NeoForge's PlayerInteractEvent (game bus): a player uses a hand; RightClickItem is
// the use of the held item.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;

    protected PlayerInteractEvent(Player player, InteractionHand hand) {
        super(player);
        this.hand = hand;
    }

    public InteractionHand getHand() {
        return this.hand;
    }

    /** Cancelled: the item is not used. */
    public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
        /**
         * This stub gives only the player and hand, while NeoForge's also gives the held stack and
         * position.
         */
        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand);
        }
    }
}
