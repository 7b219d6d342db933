/*
 * Registers the block action types under the saturn namespace, each name tied to a supplier of the
 * matching codec. The comment groups split them into selection, loop, compound and block-changing
 * entries, but that grouping only shapes reading order. Every entry is added in the static block
 * when the class initializes, before REGISTRY can be read.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.compat.kubejs.type.action.JsBlockAction;
import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.data.action.NoOpAction;
import com.fenvonex.saturn.data.action.builtin.SendMessageAction;
import com.fenvonex.saturn.data.action.builtin.block.BonemealAction;
import com.fenvonex.saturn.data.action.builtin.block.BreakBlockAction;
import com.fenvonex.saturn.data.action.builtin.block.ExecuteCommandAction;
import com.fenvonex.saturn.data.action.builtin.block.ExplodeAction;
import com.fenvonex.saturn.data.action.builtin.block.LightUpAction;
import com.fenvonex.saturn.data.action.builtin.block.ModifyBlockStateAction;
import com.fenvonex.saturn.data.action.builtin.block.ScheduleTickAction;
import com.fenvonex.saturn.data.action.builtin.block.SetBlockAction;
import com.fenvonex.saturn.data.action.builtin.block.SpawnEntityAction;
import com.fenvonex.saturn.data.action.builtin.block.meta.ChanceAction;
import com.fenvonex.saturn.data.action.builtin.block.meta.ChoiceAction;
import com.fenvonex.saturn.data.action.builtin.block.meta.ForRangeAction;
import com.fenvonex.saturn.data.action.builtin.block.meta.IfElseAction;
import com.fenvonex.saturn.data.action.builtin.block.meta.IfElseListAction;
import com.fenvonex.saturn.data.action.builtin.block.meta.OffsetAction;
import com.fenvonex.saturn.data.action.builtin.block.meta.RegionApplyAction;
import com.fenvonex.saturn.data.action.builtin.block.meta.RelativeOffsetAction;
import com.fenvonex.saturn.data.action.builtin.block.meta.SequenceBlockAction;
import com.fenvonex.saturn.data.action.builtin.block.meta.SideAction;
import com.fenvonex.saturn.data.action.builtin.block.meta.WhileAction;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SaturnBlockActions {
    /**
     * DeferredRegister rejects a second entry with the same name, so each id below must stay
     * unique within this register.
     */
    public static final DeferredRegister<MapCodec<? extends BlockAction>> REGISTRY = DeferredRegister.create(SaturnRegistries.BLOCK_ACTION_TYPE, "saturn");

    static {
        //Select action
        REGISTRY.register("modify_block_state", () -> ModifyBlockStateAction.CODEC);
        REGISTRY.register("execute_command", () -> ExecuteCommandAction.CODEC);
        REGISTRY.register("region_apply", () -> RegionApplyAction.CODEC);
        //Loops
        REGISTRY.register("for_range", () -> ForRangeAction.CODEC);
        REGISTRY.register("if_else_list", () -> IfElseListAction.CODEC);
        REGISTRY.register("side", () -> SideAction.CODEC);
        REGISTRY.register("while", () -> WhileAction.CODEC);
        //Compound
        REGISTRY.register("relative_offset", () -> RelativeOffsetAction.CODEC);
        // no_op and send_message use the same NoOpAction and SendMessageAction codecs as the
        // bi-entity register, which is allowed because each register targets a separate registry
        // key.
        REGISTRY.register("no_op", () -> NoOpAction.CODEC);
        REGISTRY.register("sequence", () -> SequenceBlockAction.CODEC);
        REGISTRY.register("chance", () -> ChanceAction.CODEC);
        REGISTRY.register("if_else", () -> IfElseAction.CODEC);
        REGISTRY.register("choice", () -> ChoiceAction.CODEC);
        REGISTRY.register("offset", () -> OffsetAction.CODEC);
        REGISTRY.register("send_message", () -> SendMessageAction.CODEC);
        // The js type exists only when the kubejs mod is loaded, and JsBlockAction is touched only
        // inside the supplier, so it is never read without that mod.
        if (ModList.get().isLoaded("kubejs")) REGISTRY.register("js", () -> JsBlockAction.CODEC);
        //Block
        REGISTRY.register("set_block", () -> SetBlockAction.CODEC);
        REGISTRY.register("break_block", () -> BreakBlockAction.CODEC);
        REGISTRY.register("schedule_tick", () -> ScheduleTickAction.CODEC);
        REGISTRY.register("bonemeal", () -> BonemealAction.CODEC);
        REGISTRY.register("light_up", () -> LightUpAction.CODEC);
        REGISTRY.register("explode", () -> ExplodeAction.CODEC);
        REGISTRY.register("spawn_entity", () -> SpawnEntityAction.CODEC);
    }

    /**
     * Private constructor, because the class only carries REGISTRY and the static block that fills
     * it.
     */
    private SaturnBlockActions() {
    }
}
