/*
 * Registers one map codec for each target selector type in the ability target selector registry
 * under the "saturn" namespace, so ability data can name a selector type by id and be decoded with
 * the matching codec. The suppliers only read each CODEC when the deferred registration runs.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.data.ability.TargetSelector;
import com.fenvonex.saturn.data.ability.target.AreaTargetSelector;
import com.fenvonex.saturn.data.ability.target.ConeTargetSelector;
import com.fenvonex.saturn.data.ability.target.JsTargetSelector;
import com.fenvonex.saturn.data.ability.target.RayTargetSelector;
import com.fenvonex.saturn.data.ability.target.SelfTargetSelector;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SaturnTargetSelectors {
    /**
     * Reading this static field initializes the class, so the static block below has filled the
     * register before any caller sees it.
     */
    public static final DeferredRegister<MapCodec<? extends TargetSelector>> REGISTRY = DeferredRegister.create(SaturnRegistries.ABILITY_TARGET_SELECTOR_TYPE, "saturn");

    private SaturnTargetSelectors() {
    }

    static {
        REGISTRY.register("self", () -> SelfTargetSelector.CODEC);
        REGISTRY.register("area", () -> AreaTargetSelector.CODEC);
        REGISTRY.register("ray", () -> RayTargetSelector.CODEC);
        REGISTRY.register("cone", () -> ConeTargetSelector.CODEC);
        // The "js" type exists only when the kubejs mod is loaded; otherwise data naming it finds
        // no registered codec.
        if (ModList.get().isLoaded("kubejs"))
            REGISTRY.register("js", () -> JsTargetSelector.CODEC);
    }
}
