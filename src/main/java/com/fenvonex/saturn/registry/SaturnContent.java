/*
 * Collects Saturn's content DeferredRegisters in one fixed list, which is used in two ways.
 * register(bus) binds each one to the event bus, so its entries are added when that registry's
 * RegisterEvent fires. registers() hands the same list to SaturnAliases, which appends the loot
 * registers and registers aliased ids. The loot codec registers and SaturnOpenScreenData.REGISTRY
 * are not in this list, so register(bus) here does not bind them.
 */
package com.fenvonex.saturn.registry;

import com.fenvonex.saturn.registry.content.SaturnAbilityTypes;
import com.fenvonex.saturn.registry.content.SaturnBiEntityActions;
import com.fenvonex.saturn.registry.content.SaturnBiEntityConditions;
import com.fenvonex.saturn.registry.content.SaturnBlockActions;
import com.fenvonex.saturn.registry.content.SaturnBlockConditions;
import com.fenvonex.saturn.registry.content.SaturnCosts;
import com.fenvonex.saturn.registry.content.SaturnDamageConditions;
import com.fenvonex.saturn.registry.content.SaturnDataStorages;
import com.fenvonex.saturn.registry.content.SaturnEntityActions;
import com.fenvonex.saturn.registry.content.SaturnEntityConditions;
import com.fenvonex.saturn.registry.content.SaturnEntityValueGetters;
import com.fenvonex.saturn.registry.content.SaturnFormulaFunctions;
import com.fenvonex.saturn.registry.content.SaturnFormulaVariables;
import com.fenvonex.saturn.registry.content.SaturnInformationExpressions;
import com.fenvonex.saturn.registry.content.SaturnItemActions;
import com.fenvonex.saturn.registry.content.SaturnItemConditions;
import com.fenvonex.saturn.registry.content.SaturnItemMatchers;
import com.fenvonex.saturn.registry.content.SaturnNumberProviders;
import com.fenvonex.saturn.registry.content.SaturnResourceBarContexts;
import com.fenvonex.saturn.registry.content.SaturnResourceBarRenderers;
import com.fenvonex.saturn.registry.content.SaturnResourceBarVisibilities;
import com.fenvonex.saturn.registry.content.SaturnResourceValueProviders;
import com.fenvonex.saturn.registry.content.SaturnTargetSelectors;
import com.fenvonex.saturn.registry.content.SaturnTimelineEntries;
import com.fenvonex.saturn.registry.content.SaturnTriggers;

import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Every {@link DeferredRegister} backing the public content registries. */
public final class SaturnContent {
    /**
     * List.of makes the list immutable and fixes its iteration order. Reading each REGISTRY field
     * here initializes that holder class the first time SaturnContent is used.
     */
    private static final List<DeferredRegister<?>> REGISTERS = List.of(
            SaturnEntityValueGetters.REGISTRY,
            SaturnInformationExpressions.REGISTRY,
            SaturnAbilityTypes.REGISTRY,
            SaturnTargetSelectors.REGISTRY,
            SaturnTimelineEntries.REGISTRY,
            SaturnNumberProviders.REGISTRY,
            SaturnFormulaFunctions.REGISTRY,
            SaturnFormulaVariables.REGISTRY,
            SaturnDataStorages.REGISTRY,
            SaturnItemMatchers.REGISTRY,
            SaturnCosts.REGISTRY,
            SaturnResourceValueProviders.REGISTRY,
            SaturnResourceBarContexts.REGISTRY,
            SaturnResourceBarVisibilities.REGISTRY,
            SaturnResourceBarRenderers.REGISTRY,
            SaturnTriggers.REGISTRY,
            SaturnEntityActions.REGISTRY,
            SaturnBiEntityActions.REGISTRY,
            SaturnBlockActions.REGISTRY,
            SaturnItemActions.REGISTRY,
            SaturnEntityConditions.REGISTRY,
            SaturnBiEntityConditions.REGISTRY,
            SaturnBlockConditions.REGISTRY,
            SaturnItemConditions.REGISTRY,
            SaturnDamageConditions.REGISTRY);

    /**
     * Static-only holder that is never instantiated.
     */
    private SaturnContent() {
    }

    /** Binds every content register to {@code bus}. */
    public static void register(IEventBus bus) {
        // Binds in list order. This has to run before the RegisterEvent for these registries
        // fires, or their entries are never added.
        REGISTERS.forEach(registry -> registry.register(bus));
    }

    /** @return every content register. */
    static List<DeferredRegister<?>> registers() {
        // Package-private and returns the list itself. Because the list is immutable, a caller
        // that needs more entries copies it first, as SaturnAliases.registers() does.
        return REGISTERS;
    }
}
