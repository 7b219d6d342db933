/*
 * On the server, evaluates the amount and passes it with the resource to ResourceService.change,
 * applied to the resource holder attached to the entity. The formula context handed to change is
 * built for the resource when the entity is living and is the action's own context otherwise.
 */
package com.fenvonex.saturn.data.action.builtin.entity;

import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.resource.ResourceService;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.NonNull;

/**
 * Changes a resource by the amount (negative takes it away), clamped to the resource's bounds.
 */
public record AddResourceAction(Holder<Resource> resource, NumberProvider amount) implements EntityAction {
    /**
     * Both keys are required; the resource is decoded through Resource.CODEC into a holder.
     */
    public static final MapCodec<AddResourceAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Resource.CODEC.fieldOf("resource").forGetter(AddResourceAction::resource),
            NumberProvider.CODEC.fieldOf("amount").forGetter(AddResourceAction::amount)
    ).apply(i, AddResourceAction::new));

    @Override
    public void execute(@NonNull EntityActionContext ctx) {
        // Client copies are left alone, so the change happens only on the server.
        if (ctx.entity().level().isClientSide())
            return;
        // Living entities get the resource's own formula context, as
        // TransferResourceBiEntityAction does.
        FormulaContext context = ctx.entity() instanceof LivingEntity living ? ResourceService.formulaContext(living, this.resource, ctx.formula()) : ctx.formula();
        // The amount itself is still evaluated with the action's context, and only change receives
        // the resource-specific one; the holder is read through getData whether or not the entity
        // is living.
        ResourceService.change(ctx.entity().getData(SaturnAttachments.RESOURCE_HOLDER), this.resource, this.amount.evaluate(ctx.formula()), context);
    }

    @Override
    public @NonNull MapCodec<AddResourceAction> codec() {
        return CODEC;
    }
}
