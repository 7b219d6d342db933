/*
 * Lets listeners choose the use cycle for an item stack held by a living entity. The cycle stays
 * null until a listener claims it.
 */
package com.fenvonex.saturn.event;

import com.fenvonex.saturn.api.ItemUseCycle;

import java.util.Objects;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.Nullable;

public final class ResolveItemUseCycleEvent extends Event {
    private final LivingEntity holder;
    private final ItemStack stack;
    @Nullable
    private ItemUseCycle cycle;

    public ResolveItemUseCycleEvent(LivingEntity holder, ItemStack stack) {
        this.holder = holder;
        this.stack = stack;
    }

    public LivingEntity getHolder() {
        return this.holder;
    }

    public ItemStack getStack() {
        return this.stack;
    }

    @Nullable
    public ItemUseCycle getCycle() {
        return this.cycle;
    }

    /// First-claim-wins to keep the cycle shape unambiguous; later listeners should not silently overwrite.
    public boolean claim(ItemUseCycle cycle) {
        // Once a cycle is set it cannot be replaced; a second claim returns false and the first
        // one stays.
        if (this.cycle != null) return false;
        // A null argument throws here, before assignment, so the cycle stays unset and can still
        // be claimed.
        this.cycle = Objects.requireNonNull(cycle);
        return true;
    }
}
