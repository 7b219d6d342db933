/*
 * Reads a living entity's active status effects as a list of entries holding id, amplifier,
 * duration, ambient flag and particle visibility. Live capture maps each active effect instance
 * through the mob-effect registry to get its id. Saved reads walk the "active_effects" list in the
 * saved player tag. Both paths build the same record type, so EffectGetter can select from either
 * one. Entities that are not living are reported as unsupported.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.PlayerViewData;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public enum EffectsGetter implements EntityValueGetter<List<PlayerViewData.Effect>> {
    INSTANCE;
    public static final MapCodec<EffectsGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<EffectsGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<List<PlayerViewData.Effect>> valueCodec() {
        return PlayerViewData.Effect.CODEC.listOf();
    }

    @Override
    public ViewValue<List<PlayerViewData.Effect>> capture(Entity entity) {
        // The registry key lookup turns the effect holder back into its identifier; list order
        // follows the iteration order of getActiveEffects.
        if (entity instanceof LivingEntity living)
            return ViewValue.known(living.getActiveEffects().stream().map(effect -> new PlayerViewData.Effect(BuiltInRegistries.MOB_EFFECT.getKey(effect.getEffect().value()), effect.getAmplifier(), effect.getDuration(), effect.isAmbient(), effect.isVisible())).toList(), ValueOrigin.CAPTURED);
        return ViewValue.missing(MissingReason.UNSUPPORTED);
    }

    @Override
    public ViewValue<List<PlayerViewData.Effect>> readSaved(SavedPlayerViewContext context) {
        // The saved value is known only when the player tag has an "active_effects" key; otherwise
        // it is missing as NOT_CAPTURED.
        return GetterSupport.saved(context.player(), "active_effects", data -> {
            List<PlayerViewData.Effect> effects = new ArrayList<>();
            // orElseThrow fails if the key holds something that is not a list.
            for (Tag raw : data.getList("active_effects").orElseThrow()) {
                // A missing amplifier or duration defaults to 0, ambient to false and particles to
                // true, but a missing id throws. A non-compound element throws
                // IllegalArgumentException, which fails the whole read instead of skipping that
                // entry.
                if (raw instanceof CompoundTag effect)
                    effects.add(new PlayerViewData.Effect(Identifier.parse(effect.getString("id").orElseThrow()), effect.getInt("amplifier").orElse(0), effect.getInt("duration").orElse(0), effect.getBoolean("ambient").orElse(false), effect.getBoolean("show_particles").orElse(true)));
                else throw new IllegalArgumentException("Invalid saved effect");
            }
            return effects;
        });
    }
}
