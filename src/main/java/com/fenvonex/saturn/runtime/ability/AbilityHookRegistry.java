/*
 * Keeps hook providers keyed by owner id and publishes one composed AbilityHooks that callers read
 * through get(). Each register call rebuilds an immutable Combined snapshot from the providers and
 * swaps it into a volatile field, so readers never lock. Combined multiplies damage multipliers,
 * requires every provider to pass a check, calls every provider on commit, and merges item lists
 * without duplicates.
 */
package com.fenvonex.saturn.runtime.ability;

import com.fenvonex.saturn.api.AbilityHooks;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Process-wide container that composes every registered ability hook provider. */
public final class AbilityHookRegistry {
    /** Source key for legacy hooks. */
    public static final Identifier LEGACY = Identifier.fromNamespaceAndPath("saturn", "legacy_hooks");

    /**
     * Insertion order sets the order in which Combined calls providers. Replacing an existing
     * owner keeps its original position. Only changed inside the synchronized register.
     */
    private static final Map<Identifier, AbilityHooks> PROVIDERS = new LinkedHashMap<>();
    /**
     * Volatile so get() returns the latest snapshot without locking.
     */
    private static volatile AbilityHooks combined = AbilityHooks.NONE;

    private AbilityHookRegistry() {
    }

    public static AbilityHooks get() {
        return combined;
    }

    /** Replaces a source's adapter. {@code null}/NONE removes the source. */
    public static synchronized void register(Identifier owner, AbilityHooks hooks) {
        Objects.requireNonNull(owner, "owner");
        if (hooks == null || hooks == AbilityHooks.NONE) PROVIDERS.remove(owner);
        else PROVIDERS.put(owner, hooks);
        // The copy fixes the provider list, so later map changes never alter an already published
        // Combined.
        combined = PROVIDERS.isEmpty() ? AbilityHooks.NONE : new Combined(List.copyOf(PROVIDERS.values()));
    }

    private record Combined(List<AbilityHooks> providers) implements AbilityHooks {
        @Override
        public double damageMultiplier(LivingEntity actor, Holder<Ability> ability) {
            double result = 1;
            // Providers returning 1.5 and 0.5 give 0.75.
            for (AbilityHooks hooks : providers) result *= hooks.damageMultiplier(actor, ability);
            return result;
        }

        @Override
        public boolean validate(Ability definition, Entity actor, FormulaContext context) {
            // Stops at the first rejection, so later providers are not asked.
            for (AbilityHooks hooks : providers) if (!hooks.validate(definition, actor, context)) return false;
            return true;
        }

        @Override
        public void onCommitted(ServerPlayer player, Holder<Ability> ability) {
            for (AbilityHooks hooks : providers) hooks.onCommitted(player, ability);
        }

        @Override
        public boolean canUseItem(LivingEntity entity, ItemStack stack) {
            for (AbilityHooks hooks : providers) if (!hooks.canUseItem(entity, stack)) return false;
            return true;
        }

        @Override
        public List<Holder<Ability>> itemAbilities(LivingEntity entity, ItemStack stack) {
            Set<Holder<Ability>> result = new LinkedHashSet<>();
            // The LinkedHashSet drops an ability returned by several providers while keeping
            // first-seen order.
            for (AbilityHooks hooks : providers) result.addAll(hooks.itemAbilities(entity, stack));
            return List.copyOf(result);
        }

        @Override
        public List<ItemStack> equippedItems(LivingEntity entity) {
            List<ItemStack> result = new ArrayList<>();
            // Identity-based, so the same stack instance reported by two providers is listed once.
            Set<ItemStack> seen = Collections.newSetFromMap(new IdentityHashMap<>());
            for (AbilityHooks hooks : providers)
                for (ItemStack stack : hooks.equippedItems(entity))
                    if (seen.add(stack)) result.add(stack);
            return List.copyOf(result);
        }
    }
}
