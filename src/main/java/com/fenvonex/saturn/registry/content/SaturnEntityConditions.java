/*
 * Queues every entity condition type under the "saturn" namespace in one NeoForge DeferredRegister
 * that is bound to the entity condition type registry. The static block does the queueing, one
 * register call per id with a supplier. Most suppliers return the CODEC constant of a dedicated
 * condition class. A group of simple checks is instead built inline through
 * SimpleConditions.createEntity from a lambda over the context's entity. Entries only reach the
 * game registry once REGISTRY is hooked to the mod event bus, which is how DeferredRegister works.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.compat.kubejs.type.condition.JsEntityCondition;
import com.fenvonex.saturn.data.condition.AlwaysCondition;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.condition.NeverCondition;
import com.fenvonex.saturn.data.condition.SimpleConditions;
import com.fenvonex.saturn.data.condition.builtin.entity.AbilityStorageChargesCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.AbilityStorageCooldownCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.AbilityStorageResourceCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.AbilityStorageTargetCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.AbilityStorageTimerCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.AbilityStorageToggleCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.AdvancementCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.AirCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.AttackCooldownCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.AttributeCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.BlockCollisionCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.BlockInRadiusCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.BrightnessCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.CanHaveEffectCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.CommandCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.DimensionCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.EnchantmentCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.EntityInRadiusCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.EntityTypeCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.EntityTypeTagCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.EquippedItemCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.ExperienceLevelCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.ExperiencePointsCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.ExposedToSkyCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.ExposedToSunCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.FallDistanceCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.FluidHeightCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.FoodLevelCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.GamemodeCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.GlowingCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.HasAbilityEntityCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.HealthCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.InBlockAnywhereCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.InBlockCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.InventoryCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.MainHandItemCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.MobEffectCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.NbtCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.OnBlockCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.PartnerEntityCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.PassengerCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.PassengerRecursiveCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.PlayerAbilityCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.PredicateCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.RelativeHealthCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.ResourceCompareEntityCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.RidingCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.RidingRecursiveCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.RidingRootCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.SaturationLevelCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.ScoreboardCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.SneakingEntityCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.StatCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.SubmergedInCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.TeamCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.TimeOfDayCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.UsingItemCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.meta.AndEntityCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.meta.ChanceCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.meta.ConstantCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.meta.NotEntityCondition;
import com.fenvonex.saturn.data.condition.builtin.entity.meta.OrEntityCondition;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Static holder only: all state lives in REGISTRY, and all registrations happen in the static
 * block when the class initializes.
 */
public final class SaturnEntityConditions {
    /**
     * Ids become saturn:<name>, so "in_snow" resolves as saturn:in_snow. Reading this field forces
     * class initialization, and the static block runs before the value is returned, so every entry
     * is queued before a caller can attach REGISTRY to an event bus.
     */
    public static final DeferredRegister<MapCodec<? extends EntityCondition>> REGISTRY = DeferredRegister.create(SaturnRegistries.ENTITY_CONDITION_TYPE, "saturn");

    static {
        // DeferredRegister calls each supplier during registration, not here, so the CODEC fields
        // are read only at that point. Ids must be unique within this register.
        REGISTRY.register("player_ability", () -> PlayerAbilityCondition.CODEC);
        // Passes if either the block at the feet or the block holding the eye position reports
        // SNOW. BlockPos.containing floors the coordinates, so an eye at y 65.62 tests block y 65.
        // Because precipitation is looked up per position, the feet and head blocks can give
        // different answers.
        REGISTRY.register("in_snow", () -> SimpleConditions.createEntity(ctx -> ctx.entity().level().precipitationAt(ctx.entity().blockPosition()) == Biome.Precipitation.SNOW || ctx.entity().level().precipitationAt(BlockPos.containing(ctx.entity().getEyePosition())) == Biome.Precipitation.SNOW));
        // Requires the level to be thundering and rain at the feet or eye block. A thunderstorm
        // over a spot where isRainingAt is false therefore fails here, while the level-wide
        // "thundering" id below would pass.
        REGISTRY.register("in_thunderstorm", () -> SimpleConditions.createEntity(ctx -> ctx.entity().level().isThundering() && (ctx.entity().level().isRainingAt(ctx.entity().blockPosition()) || ctx.entity().level().isRainingAt(BlockPos.containing(ctx.entity().getEyePosition())))));
        REGISTRY.register("command", () -> CommandCondition.CODEC);
        REGISTRY.register("advancement", () -> AdvancementCondition.CODEC);
        REGISTRY.register("stat", () -> StatCondition.CODEC);
        REGISTRY.register("nbt", () -> NbtCondition.CODEC);
        REGISTRY.register("predicate", () -> PredicateCondition.CODEC);
        REGISTRY.register("inventory", () -> InventoryCondition.CODEC);
        REGISTRY.register("entity_in_radius", () -> EntityInRadiusCondition.CODEC);
        REGISTRY.register("block_in_radius", () -> BlockInRadiusCondition.CODEC);
        REGISTRY.register("enchantment", () -> EnchantmentCondition.CODEC);
        // Only a LivingEntity with a non-null last-hurt-by mob passes. Every other entity type
        // short-circuits to false at the instanceof check.
        REGISTRY.register("attacker_condition", () -> SimpleConditions.createEntity(ctx -> ctx.entity() instanceof LivingEntity living && living.getLastHurtByMob() != null));
        // Only a Mob with a current target passes. Players and other non-Mob living entities
        // always fail.
        REGISTRY.register("attack_target_condition", () -> SimpleConditions.createEntity(ctx -> ctx.entity() instanceof Mob mob && mob.getTarget() != null));
        // The pattern-match guards the cast, so non-living entities fail instead of throwing.
        REGISTRY.register("climbing", () -> SimpleConditions.createEntity(ctx -> ctx.entity() instanceof LivingEntity living && living.onClimbable()));
        // Reads the horizontalCollision field directly, so the result reflects whatever the
        // entity's last movement step left there.
        REGISTRY.register("collided_horizontally", () -> SimpleConditions.createEntity(ctx -> ctx.entity().horizontalCollision));
        // Reads the abilities' flying flag, so only players pass, and only while that flag is set.
        REGISTRY.register("creative_flying", () -> SimpleConditions.createEntity(ctx -> ctx.entity() instanceof Player player && player.getAbilities().flying));
        // floorMod keeps the clock in 0..23999 even for negative values, and values below 13000
        // count as day. Example: 30000 gives 6000 (day), 37000 gives 13000 (night), and -1000
        // gives 23000 (night).
        REGISTRY.register("daytime", () -> SimpleConditions.createEntity(ctx -> Math.floorMod(ctx.entity().level().getOverworldClockTime(), 24000L) < 13000L));
        // Passes until the entity is marked removed.
        REGISTRY.register("exists", () -> SimpleConditions.createEntity(ctx -> !ctx.entity().isRemoved()));
        // Non-living entities fail. Living ones pass while isFallFlying is true.
        REGISTRY.register("fall_flying", () -> SimpleConditions.createEntity(ctx -> ctx.entity() instanceof LivingEntity living && living.isFallFlying()));
        // Uses the entity's own onGround flag, which holds for any entity type, living or not.
        REGISTRY.register("grounded", () -> SimpleConditions.createEntity(ctx -> ctx.entity().onGround()));
        // An instanceof test on the Enemy marker interface. It does not look at targeting or
        // aggression state.
        REGISTRY.register("hostile", () -> SimpleConditions.createEntity(ctx -> ctx.entity() instanceof Enemy));
        // Unlike the snow and thunderstorm checks, the second probe uses the top of the bounding
        // box at the entity's x and z instead of the eye position. An entity at y 64 whose box
        // reaches maxY 65.8 is therefore also tested at block y 65.
        REGISTRY.register("in_rain", () -> SimpleConditions.createEntity(ctx -> ctx.entity().level().isRainingAt(ctx.entity().blockPosition()) || ctx.entity().level().isRainingAt(BlockPos.containing(ctx.entity().getX(), ctx.entity().getBoundingBox().maxY, ctx.entity().getZ()))));
        REGISTRY.register("invisible", () -> SimpleConditions.createEntity(ctx -> ctx.entity().isInvisible()));
        REGISTRY.register("living", () -> SimpleConditions.createEntity(ctx -> ctx.entity() instanceof LivingEntity));
        REGISTRY.register("on_fire", () -> SimpleConditions.createEntity(ctx -> ctx.entity().isOnFire()));
        // Level-wide rain flag: it ignores the entity's position and biome, unlike "in_rain"
        // above.
        REGISTRY.register("raining", () -> SimpleConditions.createEntity(ctx -> ctx.entity().level().isRaining()));
        REGISTRY.register("sprinting", () -> SimpleConditions.createEntity(ctx -> ctx.entity().isSprinting()));
        REGISTRY.register("swimming", () -> SimpleConditions.createEntity(ctx -> ctx.entity().isSwimming()));
        // Only OwnableEntity instances with a non-null owner reference pass. The owner does not
        // need to be loaded, only referenced.
        REGISTRY.register("tamed", () -> SimpleConditions.createEntity(ctx -> ctx.entity() instanceof OwnableEntity ownable && ownable.getOwnerReference() != null));
        // Level-wide, with no position check. Compare "in_thunderstorm", which also needs rain at
        // the entity.
        REGISTRY.register("thundering", () -> SimpleConditions.createEntity(ctx -> ctx.entity().level().isThundering()));
        REGISTRY.register("constant", () -> ConstantCondition.CODEC);
        REGISTRY.register("fluid_height", () -> FluidHeightCondition.CODEC);
        REGISTRY.register("submerged_in", () -> SubmergedInCondition.CODEC);
        REGISTRY.register("always", () -> AlwaysCondition.CODEC);
        REGISTRY.register("never", () -> NeverCondition.CODEC);
        // These come from the meta package rather than the builtin entity package; their behaviour
        // is defined in those classes.
        REGISTRY.register("and", () -> AndEntityCondition.CODEC);
        REGISTRY.register("or", () -> OrEntityCondition.CODEC);
        REGISTRY.register("not", () -> NotEntityCondition.CODEC);
        REGISTRY.register("chance", () -> ChanceCondition.CODEC);
        // ModList is checked once, during class initialization. Without kubejs the saturn:js id is
        // never registered, and JsEntityCondition is not referenced by any executed registration.
        if (ModList.get().isLoaded("kubejs")) REGISTRY.register("js", () -> JsEntityCondition.CODEC);
        // The remaining ids each map to the CODEC constant of a dedicated class from the builtin
        // entity package.
        REGISTRY.register("sneaking", () -> SneakingEntityCondition.CODEC);
        REGISTRY.register("has_ability", () -> HasAbilityEntityCondition.CODEC);
        REGISTRY.register("partner", () -> PartnerEntityCondition.CODEC);
        REGISTRY.register("resource_compare", () -> ResourceCompareEntityCondition.CODEC);
        REGISTRY.register("entity_tag", () -> EntityTypeTagCondition.CODEC);
        REGISTRY.register("air", () -> AirCondition.CODEC);
        REGISTRY.register("dimension", () -> DimensionCondition.CODEC);
        REGISTRY.register("entity_type", () -> EntityTypeCondition.CODEC);
        REGISTRY.register("fall_distance", () -> FallDistanceCondition.CODEC);
        REGISTRY.register("glowing", () -> GlowingCondition.CODEC);
        REGISTRY.register("health", () -> HealthCondition.CODEC);
        REGISTRY.register("exposed_to_sky", () -> ExposedToSkyCondition.CODEC);
        REGISTRY.register("food_level", () -> FoodLevelCondition.CODEC);
        REGISTRY.register("mob_effect", () -> MobEffectCondition.CODEC);
        REGISTRY.register("on_block", () -> OnBlockCondition.CODEC);
        REGISTRY.register("time_of_day", () -> TimeOfDayCondition.CODEC);
        REGISTRY.register("using_item", () -> UsingItemCondition.CODEC);
        REGISTRY.register("brightness", () -> BrightnessCondition.CODEC);
        REGISTRY.register("exposed_to_sun", () -> ExposedToSunCondition.CODEC);
        REGISTRY.register("experience_level", () -> ExperienceLevelCondition.CODEC);
        REGISTRY.register("experience_points", () -> ExperiencePointsCondition.CODEC);
        REGISTRY.register("relative_health", () -> RelativeHealthCondition.CODEC);
        REGISTRY.register("saturation_level", () -> SaturationLevelCondition.CODEC);
        REGISTRY.register("team", () -> TeamCondition.CODEC);
        REGISTRY.register("attribute", () -> AttributeCondition.CODEC);
        REGISTRY.register("block_collision", () -> BlockCollisionCondition.CODEC);
        REGISTRY.register("can_have_effect", () -> CanHaveEffectCondition.CODEC);
        REGISTRY.register("gamemode", () -> GamemodeCondition.CODEC);
        REGISTRY.register("passenger", () -> PassengerCondition.CODEC);
        REGISTRY.register("attack_cooldown", () -> AttackCooldownCondition.CODEC);
        REGISTRY.register("equipped_item", () -> EquippedItemCondition.CODEC);
        REGISTRY.register("main_hand_item", () -> MainHandItemCondition.CODEC);
        REGISTRY.register("in_block", () -> InBlockCondition.CODEC);
        REGISTRY.register("in_block_anywhere", () -> InBlockAnywhereCondition.CODEC);
        REGISTRY.register("scoreboard", () -> ScoreboardCondition.CODEC);
        // Four related ids, each with its own codec class: riding, riding_recursive,
        // passenger_recursive and riding_root (passenger is registered above).
        REGISTRY.register("riding", () -> RidingCondition.CODEC);
        REGISTRY.register("riding_recursive", () -> RidingRecursiveCondition.CODEC);
        REGISTRY.register("passenger_recursive", () -> PassengerRecursiveCondition.CODEC);
        REGISTRY.register("riding_root", () -> RidingRootCondition.CODEC);
        // Six ids share the ability_storage_ prefix. Each is backed by its own codec class rather
        // than a shared one.
        REGISTRY.register("ability_storage_toggle", () -> AbilityStorageToggleCondition.CODEC);
        REGISTRY.register("ability_storage_timer", () -> AbilityStorageTimerCondition.CODEC);
        REGISTRY.register("ability_storage_resource", () -> AbilityStorageResourceCondition.CODEC);
        REGISTRY.register("ability_storage_target", () -> AbilityStorageTargetCondition.CODEC);
        REGISTRY.register("ability_storage_charges", () -> AbilityStorageChargesCondition.CODEC);
        REGISTRY.register("ability_storage_cooldown", () -> AbilityStorageCooldownCondition.CODEC);
    }

    /**
     * Private so the class cannot be instantiated; it is used only through REGISTRY.
     */
    private SaturnEntityConditions() {
    }
}
