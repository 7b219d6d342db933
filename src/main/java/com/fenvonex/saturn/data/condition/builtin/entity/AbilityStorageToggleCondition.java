/*
 * Tests whether an ability's toggle is in the expected state for an entity. It uses the stored
 * state when one exists and the declared storage's default value otherwise. An ability with no
 * declared toggle storage always fails.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.data.storage.builtin.ToggleDataStorage;
import com.fenvonex.saturn.util.OptionalBoolean;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;

import org.jspecify.annotations.NonNull;

public record AbilityStorageToggleCondition(Holder<Ability> ability, boolean expected) implements EntityCondition {
    /**
     * expected defaults to true when it is left out of the data.
     */
    public static final MapCodec<AbilityStorageToggleCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ability.CODEC.fieldOf("ability").forGetter(AbilityStorageToggleCondition::ability),
            Codec.BOOL.optionalFieldOf("expected", true).forGetter(AbilityStorageToggleCondition::expected)
    ).apply(i, AbilityStorageToggleCondition::new));

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        AbilityStorageReading reading = AbilityStorageReading.of(ctx.entity(), this.ability);
        Optional<ToggleDataStorage> declared = reading.declared(ToggleDataStorage.class);
        if (declared.isEmpty()) return false;
        OptionalBoolean state = reading.stored(ToggleDataStorage.class).map(ToggleDataStorage::state).orElseGet(OptionalBoolean::empty);
        // With no stored state and a declared default of false, expected=false passes and
        // expected=true fails.
        return state.orElse(declared.get().defaultValue()) == this.expected;
    }

    @Override
    public @NonNull MapCodec<AbilityStorageToggleCondition> codec() {
        return CODEC;
    }
}
