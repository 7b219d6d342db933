/*
 * Gives abilities a type with no fields and no behaviour: one enum constant whose unit codec
 * decodes any definition to that constant and encodes no fields.
 */
package com.fenvonex.saturn.data.ability.type;

import com.fenvonex.saturn.data.ability.AbilityType;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/** Does nothing; an ability with it is held only for what conditions and other abilities read. */
public enum EmptyAbilityType implements AbilityType {
    INSTANCE;

    public static final MapCodec<EmptyAbilityType> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public @NonNull MapCodec<EmptyAbilityType> codec() {
        return CODEC;
    }
}
