/*
 * Defines a datapack resource and how it is referred to. CODEC reads and writes only a reference
 * to an entry in the resource registry. DIRECT_CODEC reads the full definition: min, max and start
 * as number providers evaluated later, a rebind rule, and an optional HUD bar. Bar groups the
 * render data, the context that extracts values, a visibility rule and up to two icons.
 */
package com.fenvonex.saturn.data.resource;

import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;
import com.fenvonex.saturn.data.resourcebar.ResourceBarRenderData;
import com.fenvonex.saturn.data.resourcebar.ResourceBarVisibility;
import com.fenvonex.saturn.data.resourcebar.builtin.renderdata.MissingRenderData;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.registry.content.SaturnResourceBarContexts;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.world.item.ItemStackTemplate;

/**
 * A datapack resource: a value per entity kept between {@code min} and {@code max}, seeded with
 * {@code start} and optionally shown as a HUD bar.
 */
public record Resource(NumberProvider min, NumberProvider max, NumberProvider start, ResourceValueProvider rebind, Optional<Bar> bar) {
    public static final Codec<Holder<Resource>> CODEC = RegistryFixedCodec.create(SaturnResourceKeys.RESOURCE);
    /**
     * Only max is required. min and start default to constant 0, rebind defaults to keeping the
     * current value, and bar defaults to absent. So a definition with only max 100 gives a
     * resource from 0 to 100 that starts at 0.
     */
    public static final Codec<Resource> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            NumberProvider.CODEC.optionalFieldOf("min", new Constant(0)).forGetter(Resource::min),
            NumberProvider.CODEC.fieldOf("max").forGetter(Resource::max),
            NumberProvider.CODEC.optionalFieldOf("start", new Constant(0)).forGetter(Resource::start),
            ResourceValueProvider.CODEC.optionalFieldOf("rebind", ResourceValueProvider.Current.INSTANCE).forGetter(Resource::rebind),
            Bar.CODEC.optionalFieldOf("bar").forGetter(Resource::bar)
    ).apply(i, Resource::new));

    /** How the resource is drawn on the HUD; {@code icons} fills up to two icon slots. */
    public record Bar(ResourceBarRenderData render, ResourceBarContext context, ResourceBarVisibility visibility, List<ItemStackTemplate> icons) {
        /**
         * Encoding always writes the context, default included, because the getter wraps it in
         * Optional.of. An icons list longer than two fails to decode. Render defaults to
         * decorations only, and visibility defaults to always showing.
         */
        public static final Codec<Bar> CODEC = RecordCodecBuilder.create(i -> i.group(
                ResourceBarRenderData.CODEC.optionalFieldOf("render", MissingRenderData.INSTANCE).forGetter(Bar::render),
                // The default context is looked up when decoding, after the registries are filled.
                SaturnRegistries.RESOURCE_BAR_CONTEXT.byNameCodec().optionalFieldOf("context")
                        .xmap(context -> context.orElseGet(SaturnResourceBarContexts.SELF_HUD), Optional::of).forGetter(Bar::context),
                ResourceBarVisibility.CODEC.optionalFieldOf("visibility", ResourceBarVisibility.Always.INSTANCE).forGetter(Bar::visibility),
                ItemStackTemplate.CODEC.sizeLimitedListOf(2).optionalFieldOf("icons", List.of()).forGetter(Bar::icons)
        ).apply(i, Bar::new));
    }
}
