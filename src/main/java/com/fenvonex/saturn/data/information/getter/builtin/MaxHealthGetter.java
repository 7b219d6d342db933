/*
 * Reports a living entity's maximum health as a finite double, widened from the float the entity
 * returns. Only live capture is overridden here, so saved player data and fallback behave however
 * the EntityValueGetter interface's defaults decide.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.fenvonex.saturn.util.codec.MiscCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public enum MaxHealthGetter implements EntityValueGetter<Double> {
    INSTANCE;

    public static final MapCodec<MaxHealthGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<MaxHealthGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<Double> valueCodec() {
        return MiscCodecs.FINITE;
    }

    @Override
    public ViewValue<Double> capture(Entity entity) {
        // Any entity that is not a LivingEntity yields a missing value with reason UNSUPPORTED.
        return entity instanceof LivingEntity living ? ViewValue.known((double) living.getMaxHealth(), ValueOrigin.CAPTURED) : ViewValue.missing(MissingReason.UNSUPPORTED);
    }
}
