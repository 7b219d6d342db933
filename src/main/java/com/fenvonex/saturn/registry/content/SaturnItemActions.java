/*
 * Maps item action type names in the saturn namespace to their codecs, so a name such as
 * saturn:while picks the codec that reads the rest of that action. The static block queues every
 * entry when the class loads, and nothing reaches the game until REGISTRY is registered to an
 * event bus.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.data.action.ItemAction;
import com.fenvonex.saturn.data.action.NoOpAction;
import com.fenvonex.saturn.data.action.builtin.SendMessageAction;
import com.fenvonex.saturn.data.action.builtin.item.HolderAction;
import com.fenvonex.saturn.data.action.builtin.item.meta.ForRangeAction;
import com.fenvonex.saturn.data.action.builtin.item.meta.IfElseListAction;
import com.fenvonex.saturn.data.action.builtin.item.meta.SideAction;
import com.fenvonex.saturn.data.action.builtin.item.meta.WhileAction;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredRegister;

public final class SaturnItemActions {
    public static final DeferredRegister<MapCodec<? extends ItemAction>> REGISTRY = DeferredRegister.create(SaturnRegistries.ITEM_ACTION_TYPE, "saturn");

    static {
        // Each supplier reads CODEC only when registration runs, not when the class loads.
        REGISTRY.register("no_op", () -> NoOpAction.CODEC);
        REGISTRY.register("holder_action", () -> HolderAction.CODEC);
        REGISTRY.register("for_range", () -> ForRangeAction.CODEC);
        REGISTRY.register("if_else_list", () -> IfElseListAction.CODEC);
        REGISTRY.register("side", () -> SideAction.CODEC);
        REGISTRY.register("while", () -> WhileAction.CODEC);
        REGISTRY.register("send_message", () -> SendMessageAction.CODEC);
    }

    private SaturnItemActions() {
    }
}
