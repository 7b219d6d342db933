/*
 * Lists the reasons a value can be absent, with a codec and a translatable message for each
 * reason.
 */
package com.fenvonex.saturn.data.information.model;

import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum MissingReason {
    NOT_CAPTURED, NOT_REQUESTED, UNSUPPORTED, REDACTED, INVALID, NOT_APPLICABLE;

    public static final Codec<MissingReason> CODEC = ExtraEnumCodecs.enumCodec(MissingReason.class);

    public Component text() {
        // Lowercases with Locale.ROOT, so NOT_CAPTURED yields the key
        // info.saturn.missing.not_captured whatever the default locale is.
        return Component.translatable("info.saturn.missing." + this.name().toLowerCase(Locale.ROOT));
    }
}
