/*
 * Reports an entity's air supply as an integer, live from any entity or from the Air field of
 * saved player data.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.Entity;

public enum AirGetter implements EntityValueGetter<Integer> {
    INSTANCE;

    public static final MapCodec<AirGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<AirGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<Integer> valueCodec() {
        return Codec.INT;
    }

    @Override
    public ViewValue<Integer> capture(Entity entity) {
        // Unlike the getters limited to living entities, this one reads a value every Entity has,
        // so capture never reports a missing value.
        return ViewValue.known(entity.getAirSupply(), ValueOrigin.CAPTURED);
    }

    @Override
    public ViewValue<Integer> readSaved(SavedPlayerViewContext context) {
        // orElseThrow means the reader expects Air to be stored as a number.
        return GetterSupport.saved(context.player(), "Air", data -> data.getInt("Air").orElseThrow());
    }
}
