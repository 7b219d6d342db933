/*
 * Declares the ability-type entries under the saturn namespace, each name mapped to a supplier of
 * a MapCodec, so the id saturn:active resolves to ActiveAbilityType.CODEC. The static block queues
 * all nine entries when the class initializes, and reading REGISTRY triggers that initialization
 * first, so the entries are always queued before any caller can attach the register to an event
 * bus.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.data.ability.AbilityType;
import com.fenvonex.saturn.data.ability.type.ActiveAbilityType;
import com.fenvonex.saturn.data.ability.type.AuraAbilityType;
import com.fenvonex.saturn.data.ability.type.ChannelledAbilityType;
import com.fenvonex.saturn.data.ability.type.EmptyAbilityType;
import com.fenvonex.saturn.data.ability.type.IntervalAbilityType;
import com.fenvonex.saturn.data.ability.type.ModifierAbilityType;
import com.fenvonex.saturn.data.ability.type.TargetedAbilityType;
import com.fenvonex.saturn.data.ability.type.TriggeredAbilityType;
import com.fenvonex.saturn.data.ability.type.UpkeepAbilityType;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredRegister;

public final class SaturnAbilityTypes {
    /**
     * Entries can only be added before NeoForge fires its registry event, since a register call
     * after that throws, and so does reusing a name within this register.
     */
    public static final DeferredRegister<MapCodec<? extends AbilityType>> REGISTRY = DeferredRegister.create(SaturnRegistries.ABILITY_TYPE, "saturn");

    static {
        //Active
        REGISTRY.register("active", () -> ActiveAbilityType.CODEC);
        //Triggered
        REGISTRY.register("triggered", () -> TriggeredAbilityType.CODEC);
        //Modifier
        REGISTRY.register("modifier", () -> ModifierAbilityType.CODEC);
        //Aura
        REGISTRY.register("aura", () -> AuraAbilityType.CODEC);
        //Interval
        REGISTRY.register("interval", () -> IntervalAbilityType.CODEC);
        //Channelled
        REGISTRY.register("channelled", () -> ChannelledAbilityType.CODEC);
        //Targeted
        REGISTRY.register("targeted", () -> TargetedAbilityType.CODEC);
        //Empty
        REGISTRY.register("empty", () -> EmptyAbilityType.CODEC);
        //Upkeep
        REGISTRY.register("upkeep", () -> UpkeepAbilityType.CODEC);
    }

    private SaturnAbilityTypes() {
    }
}
