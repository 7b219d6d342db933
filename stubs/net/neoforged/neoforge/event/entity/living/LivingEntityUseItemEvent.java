// Stand-in for NeoForge's LivingEntityUseItemEvent (game bus): start, each tick, stop and finish of
// using an item.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class LivingEntityUseItemEvent extends LivingEvent {
    private final ItemStack item;
    private final InteractionHand hand;
    /**
     * This is fixed at construction in this stub, while NeoForge's event lets listeners change it
     * with setDuration.
     */
    private final int duration;

    protected LivingEntityUseItemEvent(LivingEntity entity, ItemStack item, InteractionHand hand, int duration) {
        super(entity);
        this.item = item;
        this.hand = hand;
        this.duration = duration;
    }

    public ItemStack getItem() {
        return this.item;
    }

    public InteractionHand getHand() {
        return this.hand;
    }

    /** Ticks of use left (for Start: the whole use); 0 or less ends the use. */
    public int getDuration() {
        return this.duration;
    }

    /** Cancelled: the item is not used. */
    public static class Start extends LivingEntityUseItemEvent implements ICancellableEvent {
        public Start(LivingEntity entity, ItemStack item, InteractionHand hand, int duration) {
            super(entity, item, hand, duration);
        }
    }

    /** Cancelled: the use stops this tick. */
    public static class Tick extends LivingEntityUseItemEvent implements ICancellableEvent {
        public Tick(LivingEntity entity, ItemStack item, InteractionHand hand, int duration) {
            super(entity, item, hand, duration);
        }
    }

    /** The use was let go before it finished; cancelled: the item's release action is skipped. */
    public static class Stop extends LivingEntityUseItemEvent implements ICancellableEvent {
        public Stop(LivingEntity entity, ItemStack item, InteractionHand hand, int duration) {
            super(entity, item, hand, duration);
        }
    }

    /**
     * NeoForge's Finish also carries a result stack that listeners may replace, which this stub
     * lacks.
     */
    public static class Finish extends LivingEntityUseItemEvent {
        public Finish(LivingEntity entity, ItemStack item, InteractionHand hand, int duration) {
            super(entity, item, hand, duration);
        }
    }
}
