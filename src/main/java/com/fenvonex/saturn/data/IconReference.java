/*
 * Describes the icon data for an entry as an optional item template and an optional texture id,
 * read from data by the codec.
 */
package com.fenvonex.saturn.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStackTemplate;

/** What the wheel draws for an entry: an item, a texture, or both. */
public record IconReference(Optional<ItemStackTemplate> item, Optional<Identifier> texture) {
    /**
     * Both fields are independent and optional, so an empty object decodes to an icon with
     * neither; the codec does not demand at least one.
     */
    public static final Codec<IconReference> CODEC = RecordCodecBuilder.create(i -> i.group(
            ItemStackTemplate.CODEC.optionalFieldOf("item").forGetter(IconReference::item),
            Identifier.CODEC.optionalFieldOf("texture").forGetter(IconReference::texture)
    ).apply(i, IconReference::new));
}
