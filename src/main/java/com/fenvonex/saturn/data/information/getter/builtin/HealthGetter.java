/*
 * Reports an entity's current health as a double, either live from a LivingEntity or from a saved
 * player's "Health" tag. The enum has one instance, so its map codec is a unit codec that writes
 * no fields and decodes to that instance.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.fenvonex.saturn.util.codec.MiscCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public enum HealthGetter implements EntityValueGetter<Double> {
    INSTANCE;

    public static final MapCodec<HealthGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<HealthGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<Double> valueCodec() {
        // Health is encoded with the finite-number codec, so stored values are expected to be
        // finite doubles.
        return MiscCodecs.FINITE;
    }

    @Override
    public ViewValue<Double> capture(Entity entity) {
        // Non-living entities have no health, so they yield a missing value marked UNSUPPORTED
        // rather than zero; the float health is widened to double.
        return entity instanceof LivingEntity living ? ViewValue.known((double) living.getHealth(), ValueOrigin.CAPTURED) : ViewValue.missing(MissingReason.UNSUPPORTED);
    }

    @Override
    public ViewValue<Double> readSaved(SavedPlayerViewContext context) {
        // "Health" is both the presence key given to GetterSupport.saved and the tag read;
        // orElseThrow throws if it is not a readable number.
        return GetterSupport.saved(context.player(), "Health", data -> data.getDouble("Health").orElseThrow());
    }
}
