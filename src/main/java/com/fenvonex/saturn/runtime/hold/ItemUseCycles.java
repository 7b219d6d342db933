/*
 * Runs hold-to-use cycles for items with no use behaviour of their own, keeping one session per
 * entity in separate client-side and server-side tables. A right-click calls prepare, which asks
 * listeners of ResolveItemUseCycleEvent for a cycle and stores an unstarted session bound by
 * identity to the held stack. The use wrapper then starts vanilla item use, and the duration,
 * animation and finish hooks answer from the session's cycle. Use-item event listeners mark the
 * session started and tick the cycle. Sessions close when use stops, finishes or is interrupted,
 * and when the entity stops using, leaves the level, logs out or the server stops.
 */
package com.fenvonex.saturn.runtime.hold;

import com.fenvonex.saturn.api.ItemUseCycle;
import com.fenvonex.saturn.event.ResolveItemUseCycleEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber
public final class ItemUseCycles {
    /**
     * Weak keys let unloaded entities be collected. The synchronized views guard single calls, but
     * iterating them still needs the map's lock, as clear takes it.
     */
    private static final Map<LivingEntity, Session> CLIENT_SESSIONS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<LivingEntity, Session> SERVER_SESSIONS = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Reverse index from the attached stack to its session, needed by animation, which receives
     * only a stack.
     */
    private static final Map<ItemStack, Session> STACKS = Collections.synchronizedMap(new WeakHashMap<>());

    private static Map<LivingEntity, Session> sessions(LivingEntity holder) {
        return sessions(holder.level().isClientSide());
    }

    private static Map<LivingEntity, Session> sessions(boolean clientSide) {
        return clientSide ? CLIENT_SESSIONS : SERVER_SESSIONS;
    }

    private ItemUseCycles() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onItemUse(PlayerInteractEvent.RightClickItem event) {
        prepare(event.getEntity(), event.getEntity().getItemInHand(event.getHand()));
    }

    /**
     * Any older session is closed before resolving, so a right-click whose event yields no cycle
     * leaves no session behind.
     */
    public static boolean prepare(LivingEntity holder, ItemStack stack) {
        if (holder.isUsingItem()) return false;
        close(holder);
        if (!available(holder, stack)) return false;
        var event = NeoForge.EVENT_BUS.post(new ResolveItemUseCycleEvent(holder, stack));
        return event.getCycle() != null && prepare(holder, stack, event.getCycle());
    }

    /**
     * The stack must be held by reference in one hand, and a cycle with zero or negative duration
     * is refused.
     */
    public static boolean prepare(LivingEntity holder, ItemStack stack, ItemUseCycle cycle) {
        if (holder.isUsingItem()) return false;
        close(holder);
        var hand = handOf(holder, stack);
        if (hand == null || !available(holder, stack) || cycle.durationTicks() <= 0 || !cycle.canStart(holder, stack))
            return false;
        var session = new Session(holder, hand, cycle);
        sessions(holder).put(holder, session);
        session.attach(stack);
        return true;
    }

    private static boolean available(LivingEntity holder, ItemStack stack) {
        // Only non-empty stacks with a native use duration of 0 and no native use component
        // qualify, and sneaking turns cycles off.
        return !stack.isEmpty() && !holder.isShiftKeyDown() && !hasNativeUseComponent(stack) && stack.getUseDuration(holder) == 0;
    }

    private static boolean hasNativeUseComponent(ItemStack stack) {
        if (stack.has(DataComponents.CONSUMABLE) || stack.has(DataComponents.BLOCKS_ATTACKS)
                || stack.has(DataComponents.KINETIC_WEAPON)) return true;
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        return equippable != null && equippable.swappable();
    }

    private static @Nullable InteractionHand handOf(LivingEntity holder, ItemStack stack) {
        for (var hand : InteractionHand.values())
            if (holder.getItemInHand(hand) == stack) return hand;
        return null;
    }

    public static @Nullable ItemUseCycle current(LivingEntity holder) {
        var session = sessions(holder).get(holder);
        return session == null ? null : session.cycle;
    }

    /**
     * With no pending session, or one already started, this only delegates. Otherwise native use
     * must return PASS without starting use, replacing the session or changing the held stack, or
     * the session is dropped and the native result wins. A null from start falls back to that
     * result.
     */
    public static InteractionResult use(Player holder, InteractionHand hand, Supplier<InteractionResult> nativeUse) {
        var session = sessions(holder).get(holder);
        if (session == null || session.started) return nativeUse.get();
        var before = holder.getItemInHand(hand).copy();
        try {
            var result = nativeUse.get();
            if (result != InteractionResult.PASS || holder.isUsingItem() || sessions(holder).get(holder) != session
                    || !ItemStack.matches(before, holder.getItemInHand(hand))) {
                close(holder, session);
                return result;
            }
            return Objects.requireNonNullElse(start(holder, hand), result);
        } catch (RuntimeException | Error failure) {
            close(holder, session);
            throw failure;
        }
    }

    /**
     * Returns null when no unstarted session matches this hand, so the caller keeps its own
     * result.
     */
    public static @Nullable InteractionResult start(Player holder, InteractionHand hand) {
        var session = matching(holder, holder.getItemInHand(hand));
        if (session == null || session.hand != hand || session.started) return null;
        if (!session.cycle.canStart(holder, holder.getItemInHand(hand))) {
            close(holder);
            return InteractionResult.FAIL;
        }
        holder.startUsingItem(hand);
        // startUsingItem can be refused, or onStart can close the session, so this checks that use
        // began with ticks remaining, on this very stack, for this same session.
        if (!holder.isUsingItem() || holder.getUseItemRemainingTicks() <= 0
                || holder.getUseItem() != holder.getItemInHand(hand) || sessions(holder).get(holder) != session) {
            holder.stopUsingItem();
            close(holder);
            return InteractionResult.FAIL;
        }
        return InteractionResult.CONSUME;
    }

    /**
     * A nonzero native duration means the item now has its own use, so a session on that stack is
     * dropped. Otherwise the cycle's duration replaces the 0.
     */
    public static int duration(LivingEntity holder, ItemStack stack, int nativeDuration) {
        if (nativeDuration != 0) {
            var session = sessions(holder).get(holder);
            if (session != null && holder.getItemInHand(session.hand) == stack) close(holder, session);
            return nativeDuration;
        }
        var session = matching(holder, stack);
        // The client can see an entity already using a stack that has no session here, so it
        // resolves one on the spot.
        if (session == null && holder.level().isClientSide() && holder.isUsingItem()
                && holder.getItemInHand(holder.getUsedItemHand()) == stack)
            session = discover(holder, stack);
        return session == null ? nativeDuration : session.cycle.durationTicks();
    }

    private static @Nullable Session discover(LivingEntity holder, ItemStack stack) {
        if (stack.isEmpty() || hasNativeUseComponent(stack)) return null;
        var event = NeoForge.EVENT_BUS.post(new ResolveItemUseCycleEvent(holder, stack));
        var cycle = event.getCycle();
        if (cycle == null || cycle.durationTicks() <= 0) return null;
        close(holder);
        var session = new Session(holder, holder.getUsedItemHand(), cycle);
        // Marked started at once, because the use is already running.
        session.started = true;
        sessions(holder).put(holder, session);
        session.attach(stack);
        return session;
    }

    public static ItemUseAnimation animation(ItemStack stack, ItemUseAnimation nativeAnimation) {
        if (nativeAnimation != ItemUseAnimation.NONE) return nativeAnimation;
        var session = STACKS.get(stack);
        var holder = session == null ? null : session.holder.get();
        // The session is used only if its holder still exists and still matches the stack.
        // Otherwise the native NONE stays.
        return holder != null && matching(holder, stack) == session ? session.cycle.animation() : nativeAnimation;
    }

    public static ItemStack finish(Level level, LivingEntity holder, ItemStack stack, Supplier<ItemStack> nativeFinish) {
        var active = sessions(holder).get(holder);
        // Re-entry guard: a finish call for a stack whose session is finishing or done returns it
        // unchanged, so the cycle does not finish twice.
        if (active != null && active.stack.get() == stack && (active.finishing || active.completed)) return stack;
        var session = matching(holder, stack);
        if (session == null || !session.started) return nativeFinish.get();
        if (session.finishing || session.completed) return stack;
        session.finishing = true;
        session.finishedStack = stack.copy();
        try {
            var nativeResult = Objects.requireNonNull(nativeFinish.get());
            // If native finish returned another stack, changed this one compared with the copy
            // taken just before, or the session no longer matches, it is treated as a native use
            // and the session is dropped.
            if (nativeResult != stack || !ItemStack.matches(session.finishedStack, stack)
                    || matching(holder, stack) != session) {
                close(holder, session);
                return nativeResult;
            }
            // Only the server runs the cycle's finish. The client keeps the stack as it is.
            var result = level.isClientSide() ? stack
                    : Objects.requireNonNull(session.cycle.finish(level, holder, stack));
            session.completed = true;
            return result;
        } catch (RuntimeException | Error failure) {
            close(holder, session);
            throw failure;
        } finally {
            session.finishing = false;
        }
    }

    /**
     * Without a started session the CONSUMABLE component decides. With one, it counts only after
     * completion, for a consuming cycle, and when the original equals the pre-finish snapshot.
     */
    public static boolean isConsumption(LivingEntity holder, ItemStack original) {
        var session = sessions(holder).get(holder);
        if (session == null || !session.started) return original.has(DataComponents.CONSUMABLE);
        return session.completed && session.cycle.isConsumption()
                && ItemStack.isSameItemSameComponents(original, session.finishedStack);
    }

    /**
     * Returns the session only for the identical stack in the session's hand. Gaining a native use
     * component closes the session.
     */
    private static @Nullable Session matching(LivingEntity holder, ItemStack stack) {
        var session = sessions(holder).get(holder);
        if (session == null || stack.isEmpty() || holder.isRemoved()) return null;
        var held = holder.getItemInHand(session.hand);
        if (held != stack) return null;
        if (hasNativeUseComponent(held)) {
            close(holder, session);
            return null;
        }
        var previous = session.stack.get();
        // A different stack instance is accepted if it matches the attached one: on the client by
        // item alone, on the server by item and components. Example: a server copy whose
        // components changed returns null but keeps the session.
        if (previous != stack && (previous == null || (holder.level().isClientSide()
                ? !ItemStack.isSameItem(previous, stack) : !ItemStack.isSameItemSameComponents(previous, stack))))
            return null;
        if (previous != stack) session.attach(stack);
        return session;
    }

    /**
     * Lowest priority with receiveCanceled sees the final cancel state. Use starting on an
     * unmatched item drops an unstarted prepared session.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onStart(LivingEntityUseItemEvent.Start event) {
        var session = matching(event.getEntity(), event.getItem());
        if (session == null) {
            var prepared = sessions(event.getEntity()).get(event.getEntity());
            if (prepared != null && !prepared.started) close(event.getEntity(), prepared);
            return;
        }
        if (event.isCanceled() || event.getDuration() <= 0 || session.hand != event.getHand()) {
            event.setCanceled(true);
            close(event.getEntity());
            return;
        }
        session.started = true;
    }

    /**
     * High priority ticks the cycle before most listeners. onTickCancelled catches cancels made
     * after it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH, receiveCanceled = true)
    public static void onTick(LivingEntityUseItemEvent.Tick event) {
        var holder = event.getEntity();
        var session = matching(holder, event.getItem());
        if (session == null) {
            // A session that exists but no longer matches means the stack changed mid-use, so use
            // is cancelled and released.
            var interrupted = sessions(holder).containsKey(holder);
            if (interrupted) {
                event.setCanceled(true);
                interrupt(holder);
            }
            return;
        }
        if (event.isCanceled() || event.getDuration() <= 0) {
            interrupt(holder);
            return;
        }
        try {
            // The event's duration is the remaining use ticks, passed to the cycle.
            session.cycle.tick(holder, event.getItem(), event.getDuration());
        } catch (RuntimeException | Error failure) {
            close(holder);
            throw failure;
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onTickCancelled(LivingEntityUseItemEvent.Tick event) {
        if ((event.isCanceled() || event.getDuration() <= 0) && sessions(event.getEntity()).containsKey(event.getEntity()))
            interrupt(event.getEntity());
    }

    /**
     * The finally block removes the session even if releasing use throws.
     */
    private static void interrupt(LivingEntity holder) {
        try {
            holder.releaseUsingItem();
        } finally {
            close(holder);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onFinish(LivingEntityUseItemEvent.Finish event) {
        close(event.getEntity());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onStop(LivingEntityUseItemEvent.Stop event) {
        close(event.getEntity());
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Any session still present at the end of a tick in which the entity is not using an item
        // is dropped, including prepared ones that never started.
        if (event.getEntity() instanceof LivingEntity holder && !holder.isUsingItem()) close(holder);
    }

    @SubscribeEvent
    public static void onLeave(EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof LivingEntity holder) close(holder);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        close(event.getEntity());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        clear(false);
    }

    public static void close(LivingEntity holder) {
        var session = sessions(holder).remove(holder);
        if (session != null) session.detach();
    }

    /**
     * Removes only if this exact session is still stored, so a stale reference cannot close a
     * newer one.
     */
    private static void close(LivingEntity holder, Session session) {
        if (sessions(holder).remove(holder, session)) session.detach();
    }

    public static void clear(boolean clientSide) {
        var table = sessions(clientSide);
        ArrayList<LivingEntity> holders;
        // Keys are copied under the map's lock, since close changes the table while the loop runs.
        synchronized (table) {
            holders = new ArrayList<>(table.keySet());
        }
        for (var holder : holders) close(holder);
    }

    /**
     * holder is weak because STACKS holds sessions strongly as values. A strong holder would keep
     * that entity alive and keep its key in the session tables.
     */
    private static final class Session {
        final WeakReference<LivingEntity> holder;
        final InteractionHand hand;
        final ItemUseCycle cycle;
        WeakReference<ItemStack> stack = new WeakReference<>(null);
        /**
         * Snapshot taken just before native finish. Used to detect changes and by isConsumption.
         */
        ItemStack finishedStack = ItemStack.EMPTY;
        /**
         * started is set once vanilla use begins. finishing blocks re-entry during finish, and
         * completed is set after a successful finish.
         */
        boolean started;
        boolean finishing;
        boolean completed;

        Session(LivingEntity holder, InteractionHand hand, ItemUseCycle cycle) {
            this.holder = new WeakReference<>(holder);
            this.hand = hand;
            this.cycle = cycle;
        }

        void attach(ItemStack next) {
            detach();
            stack = new WeakReference<>(next);
            STACKS.put(next, this);
        }

        void detach() {
            var previous = stack.get();
            // Two-argument remove leaves the entry alone if the stack was reattached to another
            // session.
            if (previous != null) STACKS.remove(previous, this);
        }
    }
}
