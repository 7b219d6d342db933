/*
 * Decides for each frame whether a bar is drawn. Rules are decoded by registered type under
 * "type".
 */
package com.fenvonex.saturn.data.resourcebar;

import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

/** Whether a resource bar is drawn this frame. */
public interface ResourceBarVisibility {
    Codec<ResourceBarVisibility> CODEC = SaturnRegistries.RESOURCE_BAR_VISIBILITY_TYPE.byNameCodec().dispatch("type", ResourceBarVisibility::codec, Function.identity());

    /**
     * values are the same numbers the bar shows, so a rule can hide a full or an empty bar.
     */
    boolean visible(LivingEntity entity, Holder<Resource> resource, ResourceBarContext.Values values);

    MapCodec<? extends ResourceBarVisibility> codec();

    /**
     * The rule a bar gets when it names none. It ignores its arguments and always returns true.
     */
    enum Always implements ResourceBarVisibility {
        INSTANCE;

        public static final MapCodec<Always> CODEC = MapCodec.unit(INSTANCE);

        @Override
        public boolean visible(LivingEntity entity, Holder<Resource> resource, ResourceBarContext.Values values) {
            return true;
        }

        @Override
        public MapCodec<Always> codec() {
            return CODEC;
        }
    }
}
