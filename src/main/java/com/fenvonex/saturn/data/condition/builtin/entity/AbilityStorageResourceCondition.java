/*
 * Tests the stored resource amount of an ability for an entity. The ability must declare a
 * resource storage. The entity's stored amount is then checked against an optional range. With no
 * range, the condition only asks whether a stored entry exists at all.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.data.storage.builtin.ResourceDataStorage;
import com.fenvonex.saturn.util.formula.NumberRange;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.core.Holder;

import org.jspecify.annotations.NonNull;

public record AbilityStorageResourceCondition(Holder<Ability> ability,
                                              Optional<NumberRange> amount) implements EntityCondition {
    public static final MapCodec<AbilityStorageResourceCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ability.CODEC.fieldOf("ability").forGetter(AbilityStorageResourceCondition::ability),
            NumberRange.CODEC.optionalFieldOf("amount").forGetter(AbilityStorageResourceCondition::amount)
    ).apply(i, AbilityStorageResourceCondition::new));

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        AbilityStorageReading reading = AbilityStorageReading.of(ctx.entity(), this.ability);
        if (reading.declared(ResourceDataStorage.class).isEmpty()) return false;
        Optional<ResourceDataStorage> stored = reading.stored(ResourceDataStorage.class);
        // A stored entry with no amount and a missing entry both become an empty amount here.
        OptionalDouble amount = stored.map(ResourceDataStorage::amount).orElseGet(OptionalDouble::empty);
        // With a range, an empty amount is tested as 0, so a range that accepts 0 passes an entity
        // that has never stored a resource. Without a range, the result is just whether a stored
        // entry exists.
        return this.amount.map(numberRange -> numberRange.test(amount.orElse(0), ctx.formula())).orElseGet(stored::isPresent);
    }

    @Override
    public @NonNull MapCodec<AbilityStorageResourceCondition> codec() {
        return CODEC;
    }
}
