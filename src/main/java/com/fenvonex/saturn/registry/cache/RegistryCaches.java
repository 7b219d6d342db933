/*
 * Declares the shared cache instances read at runtime. Each cache joins the rebuild list in its
 * constructor, so a single init call makes all of them take part in every tags-update rebuild.
 */
package com.fenvonex.saturn.registry.cache;

import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.data.trigger.TriggerRule;
import com.fenvonex.saturn.registry.SaturnResourceKeys;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class RegistryCaches {
    /**
     * Attributes and resources use separate caches with different kind strings, so their exact
     * names cannot clash.
     */
    public static final FormulaNameCache<Attribute> ATTRIBUTE_NAMES = new FormulaNameCache<>(Registries.ATTRIBUTE, "attribute");
    public static final FormulaNameCache<Resource> RESOURCE_NAMES = new FormulaNameCache<>(SaturnResourceKeys.RESOURCE, "resource");
    // Signal type -> the TriggerRules it drives.
    public static final ReverseMappingListCache<Identifier, TriggerRule> TRIGGER_RULES_BY_SIGNAL = new ReverseMappingListCache<>(SaturnResourceKeys.TRIGGER, rule -> List.of(rule.value().trigger().signalType()));

    public static void init() {
        // Loads the class so the caches above register themselves.
    }
}
