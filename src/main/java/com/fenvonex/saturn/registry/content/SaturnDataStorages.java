/*
 * Registers every built-in data storage codec under the saturn namespace, so the string passed to
 * register() becomes the stored id, such as saturn:cooldown. Each supplier reads a CODEC field
 * only when the registry fires.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.data.storage.DataStorage;
import com.fenvonex.saturn.data.storage.builtin.ChargesDataStorage;
import com.fenvonex.saturn.data.storage.builtin.CooldownDataStorage;
import com.fenvonex.saturn.data.storage.builtin.ResourceDataStorage;
import com.fenvonex.saturn.data.storage.builtin.TargetLockDataStorage;
import com.fenvonex.saturn.data.storage.builtin.TimerDataStorage;
import com.fenvonex.saturn.data.storage.builtin.ToggleDataStorage;
import com.fenvonex.saturn.data.storage.runtime.CastDeadline;
import com.fenvonex.saturn.data.storage.runtime.ChannelPulse;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredRegister;

/** Data storage types, keyed as saturn:<name>. */
public final class SaturnDataStorages {
    /**
     * Created over SaturnRegistries.DATA_STORAGE_TYPE, so only MapCodecs of DataStorage subtypes
     * can be registered here.
     */
    public static final DeferredRegister<MapCodec<? extends DataStorage>> REGISTRY = DeferredRegister.create(SaturnRegistries.DATA_STORAGE_TYPE, "saturn");

    static {
        // Each id is tied to the codec it names; changing a string gives that codec a new id, and
        // data written under the old id no longer finds it in this registry.
        REGISTRY.register("empty", () -> DataStorage.EMPTY_CODEC);
        REGISTRY.register("charges", () -> ChargesDataStorage.CODEC);
        REGISTRY.register("cooldown", () -> CooldownDataStorage.CODEC);
        REGISTRY.register("resource", () -> ResourceDataStorage.CODEC);
        REGISTRY.register("target_lock", () -> TargetLockDataStorage.CODEC);
        REGISTRY.register("timer", () -> TimerDataStorage.CODEC);
        REGISTRY.register("toggle", () -> ToggleDataStorage.CODEC);
        // The runtime states are registered too, so a pending cast or pulse is saved with
        // the attachment.
        REGISTRY.register("cast_deadline", () -> CastDeadline.CODEC);
        REGISTRY.register("channel_pulse", () -> ChannelPulse.CODEC);
    }

    /**
     * The constructor is private; only the static block matters.
     */
    private SaturnDataStorages() {
    }
}
