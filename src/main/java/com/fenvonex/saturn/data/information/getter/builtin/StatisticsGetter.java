/*
 * Exposes a player's statistics as one string taken from the saved-view context, with no live
 * capture override. When the context carries statistics they become a known value of SAVED origin;
 * otherwise the value is missing with reason NOT_CAPTURED.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public enum StatisticsGetter implements EntityValueGetter<String> {
    INSTANCE;

    public static final MapCodec<StatisticsGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<StatisticsGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<String> valueCodec() {
        // The statistics string is passed through as is, with no parsing.
        return Codec.STRING;
    }

    @Override
    public ViewValue<String> readSaved(SavedPlayerViewContext context) {
        return context.statistics().map(value -> ViewValue.known(value, ValueOrigin.SAVED)).orElseGet(() -> ViewValue.missing(MissingReason.NOT_CAPTURED));
    }
}
