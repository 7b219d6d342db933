/*
 * Registers the mod's entity action codecs under the "saturn" namespace, so the entity action
 * registry maps each id, such as "saturn:heal", to the codec for that action type. A static
 * initializer queues every entry on one DeferredRegister, each as a supplier, so no codec is read
 * until NeoForge resolves the registry. Most entries point at a CODEC constant on an action class.
 * Two entries instead build a codec from a lambda through SimpleActions. The "js" entry is added
 * only when the kubejs mod is loaded.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.compat.kubejs.type.action.JsEntityAction;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.action.NoOpAction;
import com.fenvonex.saturn.data.action.SimpleActions;
import com.fenvonex.saturn.data.action.builtin.SendMessageAction;
import com.fenvonex.saturn.data.action.builtin.entity.AddExperienceAction;
import com.fenvonex.saturn.data.action.builtin.entity.AddResourceAction;
import com.fenvonex.saturn.data.action.builtin.entity.AddVelocityAction;
import com.fenvonex.saturn.data.action.builtin.entity.ApplyEffectAction;
import com.fenvonex.saturn.data.action.builtin.entity.AreaOfEffectAction;
import com.fenvonex.saturn.data.action.builtin.entity.AwardStatAction;
import com.fenvonex.saturn.data.action.builtin.entity.BlockActionAction;
import com.fenvonex.saturn.data.action.builtin.entity.CraftingTableAction;
import com.fenvonex.saturn.data.action.builtin.entity.DamageAction;
import com.fenvonex.saturn.data.action.builtin.entity.EmitGameEventAction;
import com.fenvonex.saturn.data.action.builtin.entity.EnderChestAction;
import com.fenvonex.saturn.data.action.builtin.entity.EquippedItemAction;
import com.fenvonex.saturn.data.action.builtin.entity.ExecuteCommandAction;
import com.fenvonex.saturn.data.action.builtin.entity.ExhaustAction;
import com.fenvonex.saturn.data.action.builtin.entity.FeedAction;
import com.fenvonex.saturn.data.action.builtin.entity.GainAirAction;
import com.fenvonex.saturn.data.action.builtin.entity.GiveItemAction;
import com.fenvonex.saturn.data.action.builtin.entity.GrantAbilityAction;
import com.fenvonex.saturn.data.action.builtin.entity.GrantAdvancementAction;
import com.fenvonex.saturn.data.action.builtin.entity.HealAction;
import com.fenvonex.saturn.data.action.builtin.entity.KnockbackAction;
import com.fenvonex.saturn.data.action.builtin.entity.ModifyAbilityStorageAction;
import com.fenvonex.saturn.data.action.builtin.entity.ModifyInventoryAction;
import com.fenvonex.saturn.data.action.builtin.entity.PassengerAction;
import com.fenvonex.saturn.data.action.builtin.entity.PlaySoundAction;
import com.fenvonex.saturn.data.action.builtin.entity.RemoveAbilityAction;
import com.fenvonex.saturn.data.action.builtin.entity.RemoveEffectAction;
import com.fenvonex.saturn.data.action.builtin.entity.ReplaceInventoryAction;
import com.fenvonex.saturn.data.action.builtin.entity.ResetStatAction;
import com.fenvonex.saturn.data.action.builtin.entity.RevokeAdvancementAction;
import com.fenvonex.saturn.data.action.builtin.entity.RidingAction;
import com.fenvonex.saturn.data.action.builtin.entity.SelectorAction;
import com.fenvonex.saturn.data.action.builtin.entity.SelfBiEntityAction;
import com.fenvonex.saturn.data.action.builtin.entity.SetFallDistanceAction;
import com.fenvonex.saturn.data.action.builtin.entity.SetNoGravityAction;
import com.fenvonex.saturn.data.action.builtin.entity.SetOnFireAction;
import com.fenvonex.saturn.data.action.builtin.entity.SpawnEffectCloudAction;
import com.fenvonex.saturn.data.action.builtin.entity.SpawnEntityAction;
import com.fenvonex.saturn.data.action.builtin.entity.SpawnParticlesAction;
import com.fenvonex.saturn.data.action.builtin.entity.SpawnProjectileAction;
import com.fenvonex.saturn.data.action.builtin.entity.SwingHandAction;
import com.fenvonex.saturn.data.action.builtin.entity.TeleportAction;
import com.fenvonex.saturn.data.action.builtin.entity.meta.ChanceAction;
import com.fenvonex.saturn.data.action.builtin.entity.meta.ChoiceAction;
import com.fenvonex.saturn.data.action.builtin.entity.meta.ForRangeAction;
import com.fenvonex.saturn.data.action.builtin.entity.meta.IfElseAction;
import com.fenvonex.saturn.data.action.builtin.entity.meta.IfElseListAction;
import com.fenvonex.saturn.data.action.builtin.entity.meta.RegionApplyAction;
import com.fenvonex.saturn.data.action.builtin.entity.meta.SequenceAction;
import com.fenvonex.saturn.data.action.builtin.entity.meta.SideAction;
import com.fenvonex.saturn.data.action.builtin.entity.meta.WhileAction;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * All work happens at class initialization, which the first read of REGISTRY triggers; static
 * initializers run in textual order, so by the time a caller receives the field, the static block
 * below has already queued every entry.
 */
public final class SaturnEntityActions {
    /**
     * Entries reach SaturnRegistries.ENTITY_ACTION_TYPE only once this DeferredRegister is
     * attached to the mod event bus, which this class does not do itself. NeoForge rejects a name
     * registered twice on the same DeferredRegister, so every string below must stay unique. It
     * also rejects new entries once the registry event has fired.
     */
    public static final DeferredRegister<MapCodec<? extends EntityAction>> REGISTRY = DeferredRegister.create(SaturnRegistries.ENTITY_ACTION_TYPE, "saturn");

    /**
     * Private, so the class is never instantiated and serves only as a holder for REGISTRY.
     */
    private SaturnEntityActions() {
    }

    static {
        //Open things
        REGISTRY.register("ender_chest", () -> EnderChestAction.CODEC);
        // Each supplier reads the CODEC field lazily, so an action class is only initialized when
        // NeoForge resolves its entry, not when this block runs.
        REGISTRY.register("crafting_table", () -> CraftingTableAction.CODEC);

        //Commands, advancements and statistics
        REGISTRY.register("execute_command", () -> ExecuteCommandAction.CODEC);
        // Names carry only the path part; the namespace comes from the DeferredRegister, so this
        // entry becomes "saturn:grant_advancement".
        REGISTRY.register("grant_advancement", () -> GrantAdvancementAction.CODEC);
        REGISTRY.register("revoke_advancement", () -> RevokeAdvancementAction.CODEC);
        REGISTRY.register("award_stat", () -> AwardStatAction.CODEC);
        REGISTRY.register("reset_stat", () -> ResetStatAction.CODEC);

        //Modify entity things
        REGISTRY.register("modify_inventory", () -> ModifyInventoryAction.CODEC);
        REGISTRY.register("replace_inventory", () -> ReplaceInventoryAction.CODEC);

        //Region apply
        REGISTRY.register("region_apply", () -> RegionApplyAction.CODEC);

        //AoE
        REGISTRY.register("area_of_effect", () -> AreaOfEffectAction.CODEC);

        //Selector
        REGISTRY.register("selector_action", () -> SelectorAction.CODEC);

        //Meta
        REGISTRY.register("for_range", () -> ForRangeAction.CODEC);
        REGISTRY.register("if_else_list", () -> IfElseListAction.CODEC);
        REGISTRY.register("side", () -> SideAction.CODEC);
        REGISTRY.register("while", () -> WhileAction.CODEC);
        REGISTRY.register("damage", () -> DamageAction.CODEC);
        REGISTRY.register("no_op", () -> NoOpAction.CODEC);
        REGISTRY.register("sequence", () -> SequenceAction.CODEC);
        REGISTRY.register("chance", () -> ChanceAction.CODEC);
        REGISTRY.register("if_else", () -> IfElseAction.CODEC);
        REGISTRY.register("choice", () -> ChoiceAction.CODEC);
        // The kubejs check that follows is evaluated once, during class initialization, so ModList
        // must already be populated by then. When kubejs is absent, no "saturn:js" id exists, and
        // JsEntityAction is referenced only from a lambda that is never called.
        REGISTRY.register("send_message", () -> SendMessageAction.CODEC);

        //KubeJS
        if (ModList.get().isLoaded("kubejs"))
            REGISTRY.register("js", () -> JsEntityAction.CODEC);

        //Simple
        REGISTRY.register("dismount", () -> SimpleActions.createEntity(ctx -> ctx.entity().stopRiding()));
        // Dismount and extinguish have no action class of their own: SimpleActions.createEntity
        // turns a lambda over the action context into the codec. The lambda body is the whole
        // effect, calling stopRiding on ctx.entity() for dismount and clearFire for extinguish.
        // Because the supplier builds a new codec each time it is called, the lambda itself is
        // created only when the entry is resolved.
        REGISTRY.register("extinguish", () -> SimpleActions.createEntity(ctx -> ctx.entity().clearFire()));

        //Complex
        REGISTRY.register("heal", () -> HealAction.CODEC);
        // Data finds these actions purely by the id strings, so renaming an entry breaks any data
        // that still uses the old id, even though the codec class is unchanged.
        REGISTRY.register("add_resource", () -> AddResourceAction.CODEC);
        REGISTRY.register("grant_ability", () -> GrantAbilityAction.CODEC);
        REGISTRY.register("remove_ability", () -> RemoveAbilityAction.CODEC);
        REGISTRY.register("apply_effect", () -> ApplyEffectAction.CODEC);
        REGISTRY.register("teleport", () -> TeleportAction.CODEC);
        REGISTRY.register("knockback", () -> KnockbackAction.CODEC);
        REGISTRY.register("modify_ability_storage", () -> ModifyAbilityStorageAction.CODEC);
        REGISTRY.register("spawn_entity", () -> SpawnEntityAction.CODEC);
        REGISTRY.register("spawn_projectile", () -> SpawnProjectileAction.CODEC);
        REGISTRY.register("add_experience", () -> AddExperienceAction.CODEC);

        //Simple (Vanilla)
        REGISTRY.register("add_velocity", () -> AddVelocityAction.CODEC);
        REGISTRY.register("exhaust", () -> ExhaustAction.CODEC);
        REGISTRY.register("feed", () -> FeedAction.CODEC);
        REGISTRY.register("gain_air", () -> GainAirAction.CODEC);
        REGISTRY.register("give_item", () -> GiveItemAction.CODEC);
        REGISTRY.register("play_sound", () -> PlaySoundAction.CODEC);
        REGISTRY.register("remove_effect", () -> RemoveEffectAction.CODEC);
        REGISTRY.register("set_fall_distance", () -> SetFallDistanceAction.CODEC);
        REGISTRY.register("set_no_gravity", () -> SetNoGravityAction.CODEC);
        REGISTRY.register("set_on_fire", () -> SetOnFireAction.CODEC);
        REGISTRY.register("swing_hand", () -> SwingHandAction.CODEC);
        REGISTRY.register("emit_game_event", () -> EmitGameEventAction.CODEC);

        //BiEntity
        REGISTRY.register("passenger_action", () -> PassengerAction.CODEC);
        REGISTRY.register("block_action", () -> BlockActionAction.CODEC);
        REGISTRY.register("self_bientity_action", () -> SelfBiEntityAction.CODEC);
        REGISTRY.register("equipped_item_action", () -> EquippedItemAction.CODEC);
        REGISTRY.register("riding_action", () -> RidingAction.CODEC);

        //Visual
        REGISTRY.register("spawn_particles", () -> SpawnParticlesAction.CODEC);
        REGISTRY.register("spawn_effect_cloud", () -> SpawnEffectCloudAction.CODEC);
    }
}
