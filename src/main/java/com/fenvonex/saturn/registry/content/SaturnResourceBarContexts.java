/*
 * Registers saturn:self_hud, a resource bar context that reads an entity's own resource
 * attachment. extract gives the current value with the minimum and maximum kept by the last audit,
 * name gives the display name or the id, and layout returns one fixed layout shared by every bar
 * in this context.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.util.DefinitionText;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SaturnResourceBarContexts {
    public static final DeferredRegister<ResourceBarContext> REGISTRY = DeferredRegister.create(SaturnRegistries.RESOURCE_BAR_CONTEXT, "saturn");
    /**
     * SelfHud::new runs when registration happens, and that single instance serves every entity
     * and resource.
     */
    public static final DeferredHolder<ResourceBarContext, ResourceBarContext> SELF_HUD = REGISTRY.register("self_hud", SelfHud::new);

    private SaturnResourceBarContexts() {
    }

    /**
     * The local player's own values, stacked at the top left, room left for an icon beside
     * each bar.
     */
    private static final class SelfHud implements ResourceBarContext {
        private static final Layout LAYOUT = new Layout(22, 4, 82, 9, 9);

        @Override
        public Optional<Values> extract(LivingEntity entity, Holder<Resource> resource) {
            // Bounds come from the audit of the last change, so the client needs no formula of
            // its own.
            return entity.getExistingData(SaturnAttachments.RESOURCE_HOLDER).filter(holder -> holder.contains(resource)).map(holder -> {
                var audit = holder.audit(resource);
                return new Values(holder.get(resource), audit.minSnapshot(), audit.maxSnapshot());
            });
        }

        @Override
        public Component name(Holder<Resource> resource) {
            return DefinitionText.nameOrId(resource);
        }

        @Override
        public Layout layout() {
            return LAYOUT;
        }
    }
}
