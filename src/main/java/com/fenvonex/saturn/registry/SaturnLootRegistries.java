/*
 * Registers two loot codecs under the saturn namespace: one in the vanilla loot condition type
 * registry and one in the loot function type registry. The static block adds the entries, and
 * register(bus) binds both registers to the bus. SaturnAliases also pulls these two registers into
 * its alias pass.
 */
package com.fenvonex.saturn.registry;

import com.fenvonex.saturn.loot.GrantAbilityLootFunction;
import com.fenvonex.saturn.loot.HasAbilityLootCondition;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Loot condition and function codecs registered through the Saturn namespace ({@code has_ability}, {@code grant_ability}). */
public final class SaturnLootRegistries {
    public static final DeferredRegister<MapCodec<? extends LootItemCondition>> CONDITIONS =
            DeferredRegister.create(Registries.LOOT_CONDITION_TYPE, "saturn");
    public static final DeferredRegister<MapCodec<? extends LootItemFunction>> FUNCTIONS =
            DeferredRegister.create(Registries.LOOT_FUNCTION_TYPE, "saturn");

    static {
        // Runs when the class is initialized, which calling register(bus) or reading either field
        // triggers, so both entries exist before binding.
        CONDITIONS.register("has_ability", () -> HasAbilityLootCondition.CODEC);
        FUNCTIONS.register("grant_ability", () -> GrantAbilityLootFunction.CODEC);
    }

    private SaturnLootRegistries() {
    }

    /** Binds the loot codec registers to {@code bus}. */
    public static void register(IEventBus bus) {
        // Binds each register to the given bus, so its entry is added when that registry's
        // RegisterEvent fires.
        CONDITIONS.register(bus);
        FUNCTIONS.register(bus);
    }
}
