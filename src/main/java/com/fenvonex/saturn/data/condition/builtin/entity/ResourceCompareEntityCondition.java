/*
 * Entity condition that reads the entity's resource holder attachment, when one exists, and
 * compares the stored value of the configured resource.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.util.math.Comparison;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;

import org.jspecify.annotations.NonNull;

public record ResourceCompareEntityCondition(Holder<Resource> resource, Comparison comparison) implements EntityCondition {
    /**
     * resource is decoded by Resource.CODEC into a holder, and the comparison's fields sit beside
     * it.
     */
    public static final MapCodec<ResourceCompareEntityCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Resource.CODEC.fieldOf("resource").forGetter(ResourceCompareEntityCondition::resource),
            Comparison.CODEC.forGetter(ResourceCompareEntityCondition::comparison)
    ).apply(i, ResourceCompareEntityCondition::new));

    /**
     * contains is checked before get, so get only runs for a resource the holder has. Worked case:
     * a holder storing 30 passes a comparison that accepts 30, while a holder without the resource
     * fails every comparison, even one that would accept 0.
     */
    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // An entity that does not hold the resource fails every comparison; reading creates
        // no attachment.
        return ctx.entity().getExistingData(SaturnAttachments.RESOURCE_HOLDER).filter(holder -> holder.contains(this.resource))
                .map(holder -> this.comparison.compare(holder.get(this.resource))).orElse(false);
    }

    @Override
    public @NonNull MapCodec<ResourceCompareEntityCondition> codec() {
        return CODEC;
    }
}
