/*
 * Extension point for ability behaviour in which every default is neutral: damage multiplier 1,
 * validation and item use allowed, nothing on commit, and no item abilities or equipped items. The
 * static methods delegate to AbilityHookRegistry: set registers under its LEGACY owner, and
 * register uses the owner the caller gives.
 */
package com.fenvonex.saturn.api;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.runtime.ability.AbilityHookRegistry;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

@SuppressWarnings("unused")
public interface AbilityHooks {
    /**
     * Overrides nothing, so every method keeps its neutral default.
     */
    AbilityHooks NONE = new AbilityHooks() {
    };
    String DAMAGE_MULTIPLIER = "damage_multiplier";

    static AbilityHooks get() {
        return AbilityHookRegistry.get();
    }

    /**
     * Same as register with the AbilityHookRegistry.LEGACY owner.
     */
    static void set(AbilityHooks hooks) {
        AbilityHookRegistry.register(AbilityHookRegistry.LEGACY, hooks);
    }

    static void register(Identifier owner, AbilityHooks hooks) {
        AbilityHookRegistry.register(owner, hooks);
    }

    default double damageMultiplier(LivingEntity actor, Holder<Ability> ability) {
        return 1;
    }

    default boolean validate(Ability definition, Entity actor, FormulaContext context) {
        return true;
    }

    default void onCommitted(ServerPlayer player, Holder<Ability> ability) {
    }

    default boolean canUseItem(LivingEntity actor, ItemStack stack) {
        return true;
    }

    default List<Holder<Ability>> itemAbilities(LivingEntity actor, ItemStack stack) {
        return List.of();
    }

    default List<ItemStack> equippedItems(LivingEntity actor) {
        return List.of();
    }
}
