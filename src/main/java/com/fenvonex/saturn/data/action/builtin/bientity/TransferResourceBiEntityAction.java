/*
 * Moves an amount of a resource from the actor's resource holder to the target's, taking no more
 * than the actor has and no more than fits under the target's maximum. Living entities get a
 * resource-specific formula context from ResourceService, while other entities reuse the action's
 * context. Every change goes through ResourceService.change.
 */
package com.fenvonex.saturn.data.action.builtin.bientity;

import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.resource.ResourceService;
import com.fenvonex.saturn.util.MiscUtil;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.NonNull;

public record TransferResourceBiEntityAction(Holder<Resource> resource, NumberProvider amount) implements BiEntityAction {
    public static final MapCodec<TransferResourceBiEntityAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Resource.CODEC.fieldOf("resource").forGetter(TransferResourceBiEntityAction::resource),
            NumberProvider.CODEC.fieldOf("amount").forGetter(TransferResourceBiEntityAction::amount)
    ).apply(i, TransferResourceBiEntityAction::new));

    @Override
    public void execute(@NonNull BiEntityActionContext ctx) {
        Entity actor = ctx.actor();
        Entity target = ctx.target();
        FormulaContext context = ctx.formula();
        double requested = MiscUtil.positive(this.amount.evaluate(context));
        if (requested <= 0) return;

        FormulaContext targetContext = target instanceof LivingEntity targetLiving ? ResourceService.formulaContext(targetLiving, this.resource, context) : context;
        FormulaContext sourceContext = actor instanceof LivingEntity actorLiving ? ResourceService.formulaContext(actorLiving, this.resource, context) : context;
        ResourceHolderAttachment from = actor.getData(SaturnAttachments.RESOURCE_HOLDER);
        ResourceHolderAttachment to = target.getData(SaturnAttachments.RESOURCE_HOLDER);
        // A zero-sized change tests whether the target may accept this resource at all, before
        // anything is taken from the actor.
        if (!ResourceService.change(to, this.resource, 0, targetContext).valid()) return;

        ResourceService.Bounds bounds = ResourceService.resolveBounds(this.resource.value(), targetContext).orElse(null);
        if (bounds == null) return;
        // Example: the actor holds 10, the request is 15, and the target has a maximum of 20 with
        // 12 held, so the room is 8 and moved is min(10, 15, 8) = 8. A target already above its
        // maximum gives a room of 0.
        double moved = Math.min(Math.min(from.get(this.resource), requested), Math.max(0, bounds.max() - to.get(this.resource)));
        if (moved <= 0) return;
        // The actor is debited first, and if that change is rejected the target is never credited.
        if (!ResourceService.change(from, this.resource, -moved, sourceContext).valid()) return;

        ResourceService.change(to, this.resource, moved, targetContext);
    }

    @Override
    public @NonNull MapCodec<TransferResourceBiEntityAction> codec() {
        return CODEC;
    }
}
