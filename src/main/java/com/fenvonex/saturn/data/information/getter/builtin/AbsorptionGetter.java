/*
 * Reports the absorption amount of a living entity as a finite double, taken live from the entity
 * or from the AbsorptionAmount field of saved player data.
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

public enum AbsorptionGetter implements EntityValueGetter<Double> {
    INSTANCE;

    public static final MapCodec<AbsorptionGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<AbsorptionGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<Double> valueCodec() {
        return MiscCodecs.FINITE;
    }

    @Override
    public ViewValue<Double> capture(Entity entity) {
        // The entity's float is widened to double to match the value codec. An entity that is not
        // living reports UNSUPPORTED.
        if (entity instanceof LivingEntity living)
            return ViewValue.known((double) living.getAbsorptionAmount(), ValueOrigin.CAPTURED);
        return ViewValue.missing(MissingReason.UNSUPPORTED);
    }

    @Override
    public ViewValue<Double> readSaved(SavedPlayerViewContext context) {
        // The reader calls orElseThrow, so it expects AbsorptionAmount to be stored as a number.
        return GetterSupport.saved(context.player(), "AbsorptionAmount", data -> data.getDouble("AbsorptionAmount").orElseThrow());
    }
}
