/*
 * Records where a view value came from, captured, saved or reconstructed, with an enum codec.
 */
package com.fenvonex.saturn.data.information.model;

import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.mojang.serialization.Codec;

public enum ValueOrigin {
    CAPTURED,
    SAVED,
    RECONSTRUCTED;

    public static final Codec<ValueOrigin> CODEC = ExtraEnumCodecs.enumCodec(ValueOrigin.class);
}
