/*
 * Registers the bi-entity condition types, which test an actor against a target entity, under the
 * saturn namespace. The first six are inline predicates built with
 * SimpleConditions.createBiEntity, and the rest point at codecs in their own classes; js is added
 * only when the kubejs mod is loaded. The names invert, chance and js also appear among the
 * bi-entity actions, which does not clash because each DeferredRegister feeds a different
 * registry.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.compat.kubejs.type.condition.JsBiEntityCondition;
import com.fenvonex.saturn.data.condition.AlwaysCondition;
import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.condition.NeverCondition;
import com.fenvonex.saturn.data.condition.SimpleConditions;
import com.fenvonex.saturn.data.condition.builtin.bientity.CanSeeCondition;
import com.fenvonex.saturn.data.condition.builtin.bientity.DistanceBiEntityCondition;
import com.fenvonex.saturn.data.condition.builtin.bientity.RelationBiEntityCondition;
import com.fenvonex.saturn.data.condition.builtin.bientity.RelativeRotationCondition;
import com.fenvonex.saturn.data.condition.builtin.bientity.RidingRecursiveCondition;
import com.fenvonex.saturn.data.condition.builtin.bientity.SameTeamCondition;
import com.fenvonex.saturn.data.condition.builtin.bientity.TeamBiEntityCondition;
import com.fenvonex.saturn.data.condition.builtin.bientity.meta.ActorCondition;
import com.fenvonex.saturn.data.condition.builtin.bientity.meta.AndBiEntityCondition;
import com.fenvonex.saturn.data.condition.builtin.bientity.meta.BothCondition;
import com.fenvonex.saturn.data.condition.builtin.bientity.meta.ChanceCondition;
import com.fenvonex.saturn.data.condition.builtin.bientity.meta.ConstantCondition;
import com.fenvonex.saturn.data.condition.builtin.bientity.meta.EitherCondition;
import com.fenvonex.saturn.data.condition.builtin.bientity.meta.InvertCondition;
import com.fenvonex.saturn.data.condition.builtin.bientity.meta.MutualCondition;
import com.fenvonex.saturn.data.condition.builtin.bientity.meta.NotCondition;
import com.fenvonex.saturn.data.condition.builtin.bientity.meta.OrCondition;
import com.fenvonex.saturn.data.condition.builtin.bientity.meta.TargetCondition;
import com.fenvonex.saturn.data.condition.builtin.bientity.meta.UndirectedCondition;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SaturnBiEntityConditions {
    public static final DeferredRegister<MapCodec<? extends BiEntityCondition>> REGISTRY = DeferredRegister.create(SaturnRegistries.BI_ENTITY_CONDITION_TYPE, "saturn");

    static {
        //Entity entity
        REGISTRY.register("attacker", () -> SimpleConditions.createBiEntity(ctx -> ctx.target() instanceof LivingEntity target && target.getLastHurtByMob() == ctx.actor()));
        // Compares references, so only a Mob actor whose current target is this exact entity
        // passes, and a Player actor never passes because it is not a Mob.
        REGISTRY.register("attack_target", () -> SimpleConditions.createBiEntity(ctx -> ctx.actor() instanceof Mob actor && actor.getTarget() == ctx.target()));
        // True only when actor and target are the same entity object, as when an entity is tested
        // against itself.
        REGISTRY.register("equal", () -> SimpleConditions.createBiEntity(ctx -> ctx.actor() == ctx.target()));
        // Compares UUIDs rather than entity objects, and the null check must come first because an
        // unowned target has no owner reference and getUUID would otherwise be called on null.
        REGISTRY.register("owner", () -> SimpleConditions.createBiEntity(ctx -> ctx.target() instanceof OwnableEntity target && target.getOwnerReference() != null && target.getOwnerReference().getUUID().equals(ctx.actor().getUUID())));
        // Checks only the direct vehicle: if A rides B and B rides C, actor A passes against B but
        // not against C.
        REGISTRY.register("riding", () -> SimpleConditions.createBiEntity(ctx -> ctx.actor().getVehicle() == ctx.target()));
        // In the same stack, actor A passes against C but not against B, and an entity riding
        // nothing is its own root vehicle, so it passes against itself.
        REGISTRY.register("riding_root", () -> SimpleConditions.createBiEntity(ctx -> ctx.actor().getRootVehicle() == ctx.target()));
        //Compound
        REGISTRY.register("constant", () -> ConstantCondition.CODEC);
        REGISTRY.register("invert", () -> InvertCondition.CODEC);
        REGISTRY.register("always", () -> AlwaysCondition.CODEC);
        REGISTRY.register("never", () -> NeverCondition.CODEC);
        REGISTRY.register("and", () -> AndBiEntityCondition.CODEC);
        REGISTRY.register("or", () -> OrCondition.CODEC);
        REGISTRY.register("not", () -> NotCondition.CODEC);
        REGISTRY.register("chance", () -> ChanceCondition.CODEC);
        REGISTRY.register("actor_condition", () -> ActorCondition.CODEC);
        REGISTRY.register("target_condition", () -> TargetCondition.CODEC);
        REGISTRY.register("both", () -> BothCondition.CODEC);
        REGISTRY.register("either", () -> EitherCondition.CODEC);
        REGISTRY.register("mutual", () -> MutualCondition.CODEC);
        REGISTRY.register("undirected", () -> UndirectedCondition.CODEC);
        // JsBiEntityCondition is referenced only inside the supplier, so without kubejs no js
        // entry exists and the class is never read.
        if (ModList.get().isLoaded("kubejs")) REGISTRY.register("js", () -> JsBiEntityCondition.CODEC);
        REGISTRY.register("distance", () -> DistanceBiEntityCondition.CODEC);
        REGISTRY.register("team", () -> TeamBiEntityCondition.CODEC);
        REGISTRY.register("relation", () -> RelationBiEntityCondition.CODEC);
        REGISTRY.register("can_see", () -> CanSeeCondition.CODEC);
        REGISTRY.register("riding_recursive", () -> RidingRecursiveCondition.CODEC);
        REGISTRY.register("same_team", () -> SameTeamCondition.CODEC);
        REGISTRY.register("relative_rotation", () -> RelativeRotationCondition.CODEC);
    }

    private SaturnBiEntityConditions() {
    }
}
