/*
 * Describes a passive ability type whose only content is a list of attribute entries. The map
 * codec reads that list, and nothing in the record applies it.
 */
package com.fenvonex.saturn.data.ability.type;

import com.fenvonex.saturn.data.AttributeEntry;
import com.fenvonex.saturn.data.ability.AbilityType;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import org.jspecify.annotations.NonNull;

/**
 * Passive: its attribute modifiers apply while the ability is held and its condition
 * passes (PassiveAttributeService).
 */
public record ModifierAbilityType(List<AttributeEntry> modifiers) implements AbilityType {
    /**
     * The modifiers field is required, but an empty list decodes fine and leaves nothing to apply.
     */
    public static final MapCodec<ModifierAbilityType> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            AttributeEntry.CODEC.listOf().fieldOf("modifiers").forGetter(ModifierAbilityType::modifiers)
    ).apply(i, ModifierAbilityType::new));

    @Override
    public @NonNull MapCodec<ModifierAbilityType> codec() {
        return CODEC;
    }
}
