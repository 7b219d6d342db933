/*
 * Passes through the advancements string that the saved context may carry. There is no live
 * capture, so the interface default reports UNSUPPORTED for entities.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public enum AdvancementsGetter implements EntityValueGetter<String> {
    INSTANCE;
    public static final MapCodec<AdvancementsGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<AdvancementsGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<String> valueCodec() {
        return Codec.STRING;
    }

    @Override
    public ViewValue<String> readSaved(SavedPlayerViewContext context) {
        // A present value is tagged SAVED, and an absent one becomes NOT_CAPTURED, the same reason
        // the interface's default readSaved gives.
        return context.advancements().map(value -> ViewValue.known(value, ValueOrigin.SAVED)).orElseGet(() -> ViewValue.missing(MissingReason.NOT_CAPTURED));
    }
}
