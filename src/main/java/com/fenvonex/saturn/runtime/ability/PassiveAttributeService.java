/*
 * Keeps an entity's transient attribute modifiers in step with the passive entries declared
 * through CollectPassiveAttributesEvent, on the server only. refresh posts the event and applies
 * every collected entry under the id built by Entry.id. It then sweeps every registered attribute
 * and removes each saturn:passive/ modifier that this collection did not apply. onCollect is one
 * contributor: it declares the entries of held modifier abilities whose condition passes.
 * Modifiers are added, updated or removed only when refresh runs again after holdings or
 * conditions change; nothing here calls it on its own.
 */
package com.fenvonex.saturn.runtime.ability;

import com.fenvonex.saturn.data.AttributeEntry;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.ability.type.ModifierAbilityType;
import com.fenvonex.saturn.event.CollectPassiveAttributesEvent;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.Sources;
import com.fenvonex.saturn.util.HolderHelper;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Keeps an entity's passive attribute modifiers equal to what CollectPassiveAttributesEvent
 * declares (server side).
 */
@EventBusSubscriber
public final class PassiveAttributeService {
    /**
     * Marks ownership: the sweep only ever removes modifiers in the saturn namespace whose path
     * starts with this prefix, so modifiers from anything else are left alone.
     */
    private static final String PREFIX = "passive/";

    private PassiveAttributeService() {
    }

    public static void refresh(LivingEntity entity) {
        // Clients never add or remove these modifiers.
        if (entity.level().isClientSide()) return;
        Set<Identifier> applied = new HashSet<>();
        for (Entry entry : NeoForge.EVENT_BUS.post(new CollectPassiveAttributesEvent(entity)).getEntries()) {
            AttributeInstance instance = entity.getAttribute(entry.value().attribute());
            // The entity lacks this attribute, so the entry is skipped and its id is not recorded.
            if (instance == null) continue;
            // addOrUpdateTransientModifier replaces a modifier with the same id, so an entry whose
            // amount changed is updated in place; of two entries with one id, the later one stays.
            instance.addOrUpdateTransientModifier(entry.value().modifier(entry.id()));
            applied.add(entry.id());
        }
        // Modifiers this service added earlier and nobody declares now are removed.
        BuiltInRegistries.ATTRIBUTE.listElements().map(entity::getAttribute).filter(instance -> instance != null).forEach(instance ->
                List.copyOf(instance.getModifiers()).stream().map(AttributeModifier::id)
                        .filter(id -> id.getNamespace().equals("saturn") && id.getPath().startsWith(PREFIX) && !applied.contains(id))
                        .forEach(instance::removeModifier));
    }

    /** Held modifier abilities whose condition passes declare their entries. */
    @SubscribeEvent
    public static void onCollect(CollectPassiveAttributesEvent event) {
        LivingEntity entity = event.getEntity();
        entity.getExistingData(SaturnAttachments.ABILITY_HOLDER).ifPresent(abilities -> {
            // Only entities that already carry the ability-holder attachment contribute;
            // getExistingData does not create it.
            for (Holder<Ability> ability : abilities.sources().keys())
                if (ability.value().type() instanceof ModifierAbilityType modifier && ability.value().condition().test(entity, FormulaContext.of(entity)))
                    event.add(Sources.Declaration.ABILITY, HolderHelper.id(ability), modifier.modifiers());
        });
    }

    public record Entry(Sources.Declaration kind, Identifier source, int index, AttributeEntry value) {
        /** The modifier id, e.g. saturn:passive/ability/example/swift/0. */
        public Identifier id() {
            // Kind, source namespace, source path and index are joined with slashes, so two
            // entries from one source differ only by their index.
            return Identifier.fromNamespaceAndPath("saturn", PREFIX + this.kind.id() + "/" + this.source.getNamespace() + "/" + this.source.getPath() + "/" + this.index);
        }
    }
}
