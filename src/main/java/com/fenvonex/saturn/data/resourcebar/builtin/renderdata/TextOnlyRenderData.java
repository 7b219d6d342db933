/*
 * Render settings for a bar drawn as text: a color, whether the maximum follows the value, and a
 * number format, all optional.
 */
package com.fenvonex.saturn.data.resourcebar.builtin.renderdata;

import com.fenvonex.saturn.data.resourcebar.ResourceBarRenderData;
import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * The value as text in an RGB {@code color}, with the maximum after it when {@code showMaximum}.
 */
public record TextOnlyRenderData(int color, boolean showMaximum, Format format) implements ResourceBarRenderData {
    /**
     * Defaults are white 0xFFFFFF, show_maximum true and the INTEGER format. The color is a plain
     * int, read as given with no range check.
     */
    public static final MapCodec<TextOnlyRenderData> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.INT.optionalFieldOf("color", 0xFFFFFF).forGetter(TextOnlyRenderData::color),
            Codec.BOOL.optionalFieldOf("show_maximum", true).forGetter(TextOnlyRenderData::showMaximum),
            ExtraEnumCodecs.enumCodec(Format.class).optionalFieldOf("format", Format.INTEGER).forGetter(TextOnlyRenderData::format)
    ).apply(i, TextOnlyRenderData::new));

    @Override
    public MapCodec<TextOnlyRenderData> codec() {
        return CODEC;
    }

    /** Whole numbers, one decimal place, or the filled share in percent. */
    public enum Format {
        /**
         * For a bar at 30 of 10 to 60, PERCENT takes the 0.4 share and reads it as 40.
         */
        INTEGER, DECIMAL, PERCENT
    }
}
