/*
 * Exposes the built-in getter singletons as constants and adds three registry-level helpers:
 * building the default getter list, checking that a getter can be turned into a key, and
 * collecting the type ids a getter reaches through its dependencies. EntityValueKey.of calls
 * requireRegistered before encoding. sources walks dependencies() recursively through type(), so
 * every getter on that path must be registered or the walk throws.
 */
package com.fenvonex.saturn.data.information.getter;

import com.google.gson.JsonElement;
import com.fenvonex.saturn.data.information.getter.builtin.AbilitiesGetter;
import com.fenvonex.saturn.data.information.getter.builtin.AbsorptionGetter;
import com.fenvonex.saturn.data.information.getter.builtin.AdvancementsGetter;
import com.fenvonex.saturn.data.information.getter.builtin.AirGetter;
import com.fenvonex.saturn.data.information.getter.builtin.AttributesGetter;
import com.fenvonex.saturn.data.information.getter.builtin.CarriedItemGetter;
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
import com.fenvonex.saturn.data.information.getter.builtin.ResourcesGetter;
import com.fenvonex.saturn.data.information.getter.builtin.ScoresGetter;
import com.fenvonex.saturn.data.information.getter.builtin.SelectedSlotGetter;
import com.fenvonex.saturn.data.information.getter.builtin.StatisticsGetter;
import com.fenvonex.saturn.data.information.getter.builtin.TeamGetter;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.resources.Identifier;

public final class EntityValueGetters {
    public static final AbilitiesGetter ABILITIES = AbilitiesGetter.INSTANCE;
    public static final AbsorptionGetter ABSORPTION = AbsorptionGetter.INSTANCE;
    public static final AdvancementsGetter ADVANCEMENTS = AdvancementsGetter.INSTANCE;
    public static final AirGetter AIR = AirGetter.INSTANCE;
    public static final AttributesGetter ATTRIBUTES = AttributesGetter.INSTANCE;
    public static final CarriedItemGetter CARRIED_ITEM = CarriedItemGetter.INSTANCE;
    public static final EffectsGetter EFFECTS = EffectsGetter.INSTANCE;
    public static final EnderChestGetter ENDER_CHEST = EnderChestGetter.INSTANCE;
    public static final EquipmentGetter EQUIPMENT = EquipmentGetter.INSTANCE;
    public static final ExperienceGetter EXPERIENCE = ExperienceGetter.INSTANCE;
    public static final FoodGetter FOOD = FoodGetter.INSTANCE;
    public static final GameModeGetter GAME_MODE = GameModeGetter.INSTANCE;
    public static final HealthGetter HEALTH = HealthGetter.INSTANCE;
    public static final InventoryGetter INVENTORY = InventoryGetter.INSTANCE;
    public static final LocationGetter LOCATION = LocationGetter.INSTANCE;
    public static final MaxHealthGetter MAX_HEALTH = MaxHealthGetter.INSTANCE;
    public static final ProfileGetter PROFILE = ProfileGetter.INSTANCE;
    public static final ResourcesGetter RESOURCES = ResourcesGetter.INSTANCE;
    public static final ScoresGetter SCORES = ScoresGetter.INSTANCE;
    public static final SelectedSlotGetter SELECTED_SLOT = SelectedSlotGetter.INSTANCE;
    public static final StatisticsGetter STATISTICS = StatisticsGetter.INSTANCE;
    public static final TeamGetter TEAM = TeamGetter.INSTANCE;

    private EntityValueGetters() {
    }

    /**
     * Tries to decode every registered MapCodec from an empty map. A codec with a required field,
     * such as AttributeGetter's "attribute", yields an error result and is dropped. A unit codec
     * like the enum singletons' succeeds and adds its instance. The list keeps the registry's
     * iteration order and is returned unmodifiable.
     */
    public static List<EntityValueGetter<?>> defaults(DynamicOps<JsonElement> ops) {
        List<EntityValueGetter<?>> result = new ArrayList<>();
        SaturnRegistries.ENTITY_VALUE_GETTER.forEach(codec -> codec.codec().parse(ops, ops.emptyMap()).result().ifPresent(result::add));
        return List.copyOf(result);
    }

    /**
     * Rejects a getter before it becomes a key. The codec must be the registered instance, the
     * schema version must be at least 1, and valueCodec() must be non-null. A null getter or value
     * codec throws NullPointerException, and the other two checks throw IllegalArgumentException.
     */
    public static void requireRegistered(EntityValueGetter<?> getter) {
        Objects.requireNonNull(getter);
        if (!SaturnRegistries.ENTITY_VALUE_GETTER.containsValue(getter.codec()))
            throw new IllegalArgumentException("Unregistered entity value getter codec");
        if (getter.schemaVersion() < 1) throw new IllegalArgumentException("Getter schema must be positive");
        Objects.requireNonNull(getter.valueCodec(), "Getter value codec");
    }

    /**
     * Returns the type id of the getter plus every id reachable through dependencies(). For
     * example, an AttributeGetter yields its own id and the AttributesGetter id. The copy makes
     * the returned set unmodifiable.
     */
    public static Set<Identifier> sources(EntityValueGetter<?> getter) {
        Set<Identifier> result = new HashSet<>();
        sources(getter, result);
        return Set.copyOf(result);
    }

    /**
     * Recurses only when the id was newly added, so a getter reached twice, or a dependency cycle,
     * is walked once instead of looping. Deduplication goes by type id, so for two differently
     * configured getters of the same type only the first one's dependencies are visited.
     */
    private static void sources(EntityValueGetter<?> getter, Set<Identifier> result) {
        if (result.add(getter.type())) getter.dependencies().forEach(dependency -> sources(dependency, result));
    }
}
