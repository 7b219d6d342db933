/*
 * Seeds a living entity's resource holder attachment from the resource registry, on player login
 * or whenever seed is called directly. Only on the server, it walks every registered resource and
 * initializes any entry the holder lacks and rebinds any it already has. Each resource gets its
 * own formula context, derived from a single base context built once for the entity.
 */
package com.fenvonex.saturn.runtime.resource;

import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnDatapackRegistries;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Initializes missing resources and rebinds existing ones for an entity. */
@EventBusSubscriber
public final class ResourceSeeding {
    private ResourceSeeding() {
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        seed(event.getEntity());
    }

    public static void seed(LivingEntity entity) {
        // Client-side calls return at once, so holder data is only written on the logical server.
        if (entity.level().isClientSide()) return;
        ResourceHolderAttachment holder = entity.getData(SaturnAttachments.RESOURCE_HOLDER);
        FormulaContext base = FormulaContext.of(entity);
        for (Holder.Reference<Resource> resource : SaturnDatapackRegistries.holders(
                entity.level().registryAccess(),
                SaturnResourceKeys.RESOURCE
        ).toList()) {
            FormulaContext context = ResourceService.formulaContext(entity, resource, base);
            // A resource not yet stored in the holder is initialized; one already present is
            // rebound instead.
            if (!holder.contains(resource)) {
                ResourceService.initialize(holder, resource, context);
            } else {
                ResourceService.rebind(holder, resource, context);
            }
        }
    }
}
