/*
 * Registers the bi-entity action types, which act on an actor and a target entity, under the
 * saturn namespace. Most names point at a codec defined in its own class, while tame, set_in_love
 * and mount are built inline through SimpleActions.createBiEntity from a lambda over the context's
 * actor and target. All registration happens in the static block during class initialization, so
 * it is finished before REGISTRY is handed to any caller.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.compat.kubejs.type.action.JsBiEntityAction;
import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.data.action.NoOpAction;
import com.fenvonex.saturn.data.action.SimpleActions;
import com.fenvonex.saturn.data.action.builtin.SendMessageAction;
import com.fenvonex.saturn.data.action.builtin.bientity.AddVelocityAction;
import com.fenvonex.saturn.data.action.builtin.bientity.DamageTargetAction;
import com.fenvonex.saturn.data.action.builtin.bientity.HealTargetBiEntityAction;
import com.fenvonex.saturn.data.action.builtin.bientity.TeleportAction;
import com.fenvonex.saturn.data.action.builtin.bientity.TransferResourceBiEntityAction;
import com.fenvonex.saturn.data.action.builtin.bientity.meta.ActorAction;
import com.fenvonex.saturn.data.action.builtin.bientity.meta.ChanceAction;
import com.fenvonex.saturn.data.action.builtin.bientity.meta.ChoiceAction;
import com.fenvonex.saturn.data.action.builtin.bientity.meta.ForRangeAction;
import com.fenvonex.saturn.data.action.builtin.bientity.meta.IfElseAction;
import com.fenvonex.saturn.data.action.builtin.bientity.meta.IfElseListAction;
import com.fenvonex.saturn.data.action.builtin.bientity.meta.InvertAction;
import com.fenvonex.saturn.data.action.builtin.bientity.meta.SequenceBiEntityAction;
import com.fenvonex.saturn.data.action.builtin.bientity.meta.SideAction;
import com.fenvonex.saturn.data.action.builtin.bientity.meta.TargetAction;
import com.fenvonex.saturn.data.action.builtin.bientity.meta.WhileAction;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SaturnBiEntityActions {
    public static final DeferredRegister<MapCodec<? extends BiEntityAction>> REGISTRY = DeferredRegister.create(SaturnRegistries.BI_ENTITY_ACTION_TYPE, "saturn");

    static {
        // Does nothing unless the target's level is server-side, the actor is a Player and the
        // target is a TamableAnimal; for example, a wolf acted on by a zombie is left unchanged
        // because the actor is not a Player.
        REGISTRY.register("tame", () -> SimpleActions.createBiEntity(ctx -> {
            if (!ctx.target().level().isClientSide())
                if (ctx.actor() instanceof Player player && ctx.target() instanceof TamableAnimal pet)
                    pet.tame(player);
        }));
        //Breed
        REGISTRY.register("set_in_love", () -> SimpleActions.createBiEntity(ctx -> {
            // Only the target has to be an Animal, so a non-player actor still puts it in love,
            // with null passed as the responsible player.
            if (!ctx.target().level().isClientSide())
                if (ctx.target() instanceof Animal animal)
                    animal.setInLove(ctx.actor() instanceof Player player ? player : null);
        }));
        //Loops
        REGISTRY.register("for_range", () -> ForRangeAction.CODEC);
        REGISTRY.register("if_else_list", () -> IfElseListAction.CODEC);
        REGISTRY.register("side", () -> SideAction.CODEC);
        REGISTRY.register("while", () -> WhileAction.CODEC);

        //Meta
        REGISTRY.register("invert", () -> InvertAction.CODEC);
        REGISTRY.register("damage_target", () -> DamageTargetAction.CODEC);
        // Meta
        REGISTRY.register("no_op", () -> NoOpAction.CODEC);
        REGISTRY.register("sequence", () -> SequenceBiEntityAction.CODEC);
        REGISTRY.register("chance", () -> ChanceAction.CODEC);
        REGISTRY.register("if_else", () -> IfElseAction.CODEC);
        REGISTRY.register("choice", () -> ChoiceAction.CODEC);
        REGISTRY.register("actor_action", () -> ActorAction.CODEC);
        REGISTRY.register("target_action", () -> TargetAction.CODEC);
        REGISTRY.register("send_message", () -> SendMessageAction.CODEC);
        // The js type exists only when the kubejs mod is loaded, and JsBiEntityAction is
        // referenced only inside the supplier, so it is never read when that mod is absent.
        if (ModList.get().isLoaded("kubejs")) REGISTRY.register("js", () -> JsBiEntityAction.CODEC);
        // Unlike tame and set_in_love, no side check or type check is made here: the actor is
        // asked to start riding the target whatever entities they are.
        REGISTRY.register("mount", () -> SimpleActions.createBiEntity(ctx -> ctx.actor().startRiding(ctx.target())));
        REGISTRY.register("heal_target", () -> HealTargetBiEntityAction.CODEC);
        REGISTRY.register("transfer_resource", () -> TransferResourceBiEntityAction.CODEC);
        REGISTRY.register("add_velocity", () -> AddVelocityAction.CODEC);
        REGISTRY.register("teleport", () -> TeleportAction.CODEC);
    }

    /**
     * Private so the class serves only as a holder of REGISTRY and the static block that fills it.
     */
    private SaturnBiEntityActions() {
    }
}
