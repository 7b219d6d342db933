package com.fenvonex.saturn.registry.cache;

import com.fenvonex.saturn.util.matcher.ItemMatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// Buckets a group of ItemMatchers for fast reachability checks. Item-level entries (see
// ItemMatcher.Entry.itemLevel) are bucketed by the stack's Item once; matchers with entries reading more
// than the Item are evaluated individually per stack.
public class ItemMatcherCache<T extends ItemMatcher> extends RegistryCache<Map<Item, List<T>>> {
    private final ResourceKey<Registry<T>> registry;
    /**
     * Concurrent because byItem fills buckets lazily on reads that may come from several threads.
     */
    private final Map<Item, List<T>> itemLevel = new ConcurrentHashMap<>();
    /**
     * Null means not built, and mayMatch then answers true; volatile makes a finished build
     * visible to reader threads.
     */
    private volatile List<T> declarations;
    private volatile List<T> stackLevel = List.of();

    public ItemMatcherCache(ResourceKey<Registry<T>> registry) {
        this.registry = registry;
    }

    @Override
    protected void build(RegistryAccess access) {
        List<T> all = new ArrayList<>();
        List<T> stack = new ArrayList<>();
        access.lookupOrThrow(this.registry).listElements().forEach(holder -> {
            T matcher = holder.value();
            all.add(matcher);
            if (readsStack(matcher)) stack.add(matcher);
        });
        this.stackLevel = List.copyOf(stack);
        // Publish only after stackLevel is set, so mayMatch never observes a half-built cache.
        this.declarations = List.copyOf(all);
    }

    @Override
    protected void clear() {
        // Resetting to null makes mayMatch answer true until the next build, rather than false.
        // It comes first, so a bucket that byItem stores after the buckets are cleared is dropped.
        this.declarations = null;
        this.itemLevel.clear();
        this.stackLevel = List.of();
    }

    @Override
    public Map<Item, List<T>> get() {
        return this.itemLevel;
    }

    // False means nothing can match this stack; true means some matcher may match.
    public boolean mayMatch(ItemStack stack) {
        // An empty stack never matches anything, built or not.
        if (stack.isEmpty()) return false;
        List<T> all = this.declarations;
        if (all == null) return true; // Build hasn't run; reachability is unknowable, be conservative.
        if (all.isEmpty()) return false; // No matchers declared, nothing can match.
        // Checks the cheap per-Item bucket first; stack-level matchers are only evaluated one by
        // one when no item-level entry matched.
        if (!this.byItem(stack, all).isEmpty()) return true;
        for (T matcher : this.stackLevel) if (ItemMatcher.matches(matcher, stack)) return true;
        return false;
    }

    // Lazily buckets matchers with a matching item-level entry by the stack's Item.
    private List<T> byItem(ItemStack stack, List<T> all) {
        // Two threads may build the same bucket at once; both compute the same list from the same
        // declarations, and the last put wins. A bucket built from declarations that a clear has
        // since replaced is removed again.
        List<T> cached = this.itemLevel.get(stack.getItem());
        if (cached != null) return cached;
        List<T> matched = new ArrayList<>();
        for (T matcher : all) for (ItemMatcher.Entry entry : matcher.entries())
            if (entry.itemLevel() && entry.matches(stack)) {
                matched.add(matcher);
                // One matching item-level entry is enough, so each matcher is added to the bucket
                // at most once.
                break;
            }
        List<T> result = List.copyOf(matched);
        this.itemLevel.put(stack.getItem(), result);
        if (this.declarations != all) this.itemLevel.remove(stack.getItem(), result);
        return result;
    }

    private static boolean readsStack(ItemMatcher matcher) {
        // A single entry that is not item-level puts the whole matcher on the per-stack path.
        for (ItemMatcher.Entry entry : matcher.entries()) if (!entry.itemLevel()) return true;
        return false;
    }
}
