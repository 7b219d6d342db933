/*
 * A field-less registry entry. Its unit codec decodes any map to the same empty record and encodes
 * it as an empty map.
 */
package com.fenvonex.saturn.data.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

/**
 * An entry of the incomplete datapack registry; nothing in the mod reads more than its id, so it
 * holds no fields.
 */
public record IncompleteMarker() {
    public static final Codec<IncompleteMarker> CODEC = MapCodec.unit(new IncompleteMarker()).codec();
}
