/*
 * Picks the value a stored resource takes when it is bound again. Providers are decoded by
 * registered type under "type". value receives the entity's resource attachment, the resource and
 * a formula context to compute the result from.
 */
package com.fenvonex.saturn.data.resource;

import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.core.Holder;

/**
 * The value a resource an entity already holds takes when it is bound again (at login),
 * before clamping.
 */
public interface ResourceValueProvider {
    Codec<ResourceValueProvider> CODEC = SaturnRegistries.RESOURCE_VALUE_PROVIDER_TYPE.byNameCodec().dispatch("type", ResourceValueProvider::codec, Function.identity());

    double value(ResourceHolderAttachment holder, Holder<Resource> resource, FormulaContext context);

    MapCodec<? extends ResourceValueProvider> codec();

    /** Keeps the stored value. */
    enum Current implements ResourceValueProvider {
        INSTANCE;

        public static final MapCodec<Current> CODEC = MapCodec.unit(INSTANCE);

        @Override
        public double value(ResourceHolderAttachment holder, Holder<Resource> resource, FormulaContext context) {
            // Reads the stored value straight from the attachment and ignores the resource
            // definition and the formula context. A rebind with this provider therefore changes
            // nothing before clamping.
            return holder.get(resource);
        }

        @Override
        public MapCodec<Current> codec() {
            return CODEC;
        }
    }
}
