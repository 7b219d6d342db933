/*
 * Queues the entity value getter types under the "saturn" namespace in a DeferredRegister bound to
 * the ENTITY_VALUE_GETTER registry. The static block registers 26 ids, and each supplier returns
 * the CODEC constant of one getter class. Ids such as "air", "health", "inventory" and "team" also
 * appear among the entity conditions. They do not collide because each DeferredRegister targets a
 * different registry. Singular and plural pairs like attribute/attributes and score/scores are
 * separate ids with separate codecs.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.getter.builtin.AbilitiesGetter;
import com.fenvonex.saturn.data.information.getter.builtin.AbsorptionGetter;
import com.fenvonex.saturn.data.information.getter.builtin.AdvancementsGetter;
import com.fenvonex.saturn.data.information.getter.builtin.AirGetter;
import com.fenvonex.saturn.data.information.getter.builtin.AttributeGetter;
import com.fenvonex.saturn.data.information.getter.builtin.AttributesGetter;
import com.fenvonex.saturn.data.information.getter.builtin.CarriedItemGetter;
import com.fenvonex.saturn.data.information.getter.builtin.EffectGetter;
import com.fenvonex.saturn.data.information.getter.builtin.EffectsGetter;
import com.fenvonex.saturn.data.information.getter.builtin.EnderChestGetter;
import com.fenvonex.saturn.data.information.getter.builtin.EquipmentGetter;
import com.fenvonex.saturn.data.information.getter.builtin.ExperienceGetter;
import com.fenvonex.saturn.data.information.getter.builtin.FoodGetter;
import com.fenvonex.saturn.data.information.getter.builtin.GameModeGetter;
import com.fenvonex.saturn.data.information.getter.builtin.HealthGetter;
import com.fenvonex.saturn.data.information.getter.builtin.InventoryGetter;
import com.fenvonex.saturn.data.information.getter.builtin.LocationGetter;
import com.fenvonex.saturn.data.information.getter.builtin.MaxHealthGetter;
import com.fenvonex.saturn.data.information.getter.builtin.ProfileGetter;
import com.fenvonex.saturn.data.information.getter.builtin.ResourceGetter;
import com.fenvonex.saturn.data.information.getter.builtin.ResourcesGetter;
import com.fenvonex.saturn.data.information.getter.builtin.ScoreGetter;
import com.fenvonex.saturn.data.information.getter.builtin.ScoresGetter;
import com.fenvonex.saturn.data.information.getter.builtin.SelectedSlotGetter;
import com.fenvonex.saturn.data.information.getter.builtin.StatisticsGetter;
import com.fenvonex.saturn.data.information.getter.builtin.TeamGetter;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Static holder: all work happens in the static block when the class first initializes.
 */
public final class SaturnEntityValueGetters {
    /**
     * The wildcard in EntityValueGetter<?> lets one registry hold getters whatever type of value
     * they produce. Reading this field runs the static block first, so all 26 entries are queued
     * before it is handed out.
     */
    public static final DeferredRegister<MapCodec<? extends EntityValueGetter<?>>> REGISTRY = DeferredRegister.create(SaturnRegistries.ENTITY_VALUE_GETTER, "saturn");

    static {
        // Suppliers are called by DeferredRegister at registration time, so each CODEC field is
        // read then, not while this block runs. Names must stay unique within this register.
        REGISTRY.register("attribute", () -> AttributeGetter.CODEC);
        REGISTRY.register("resource", () -> ResourceGetter.CODEC);
        REGISTRY.register("effect", () -> EffectGetter.CODEC);
        REGISTRY.register("score", () -> ScoreGetter.CODEC);
        REGISTRY.register("abilities", () -> AbilitiesGetter.CODEC);
        REGISTRY.register("absorption", () -> AbsorptionGetter.CODEC);
        REGISTRY.register("advancements", () -> AdvancementsGetter.CODEC);
        REGISTRY.register("air", () -> AirGetter.CODEC);
        REGISTRY.register("attributes", () -> AttributesGetter.CODEC);
        REGISTRY.register("carried_item", () -> CarriedItemGetter.CODEC);
        REGISTRY.register("effects", () -> EffectsGetter.CODEC);
        REGISTRY.register("ender_chest", () -> EnderChestGetter.CODEC);
        REGISTRY.register("equipment", () -> EquipmentGetter.CODEC);
        REGISTRY.register("experience", () -> ExperienceGetter.CODEC);
        REGISTRY.register("food", () -> FoodGetter.CODEC);
        REGISTRY.register("game_mode", () -> GameModeGetter.CODEC);
        REGISTRY.register("health", () -> HealthGetter.CODEC);
        REGISTRY.register("inventory", () -> InventoryGetter.CODEC);
        REGISTRY.register("location", () -> LocationGetter.CODEC);
        REGISTRY.register("max_health", () -> MaxHealthGetter.CODEC);
        REGISTRY.register("profile", () -> ProfileGetter.CODEC);
        REGISTRY.register("resources", () -> ResourcesGetter.CODEC);
        REGISTRY.register("scores", () -> ScoresGetter.CODEC);
        REGISTRY.register("selected_slot", () -> SelectedSlotGetter.CODEC);
        REGISTRY.register("statistics", () -> StatisticsGetter.CODEC);
        REGISTRY.register("team", () -> TeamGetter.CODEC);
    }

    /**
     * Private so the class cannot be instantiated.
     */
    private SaturnEntityValueGetters() {
    }
}
