/*
 * Tests how many charges an entity has left on an ability that declares a charges storage. The
 * ability's declared storage supplies the maximum, and the entity's stored storage supplies the
 * remaining count. An optional range then checks that count.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.data.storage.builtin.ChargesDataStorage;
import com.fenvonex.saturn.util.formula.NumberRange;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.core.Holder;

import org.jspecify.annotations.NonNull;

public record AbilityStorageChargesCondition(Holder<Ability> ability,
                                             Optional<NumberRange> remaining) implements EntityCondition {
    public static final MapCodec<AbilityStorageChargesCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ability.CODEC.fieldOf("ability").forGetter(AbilityStorageChargesCondition::ability),
            NumberRange.CODEC.optionalFieldOf("remaining").forGetter(AbilityStorageChargesCondition::remaining)
    ).apply(i, AbilityStorageChargesCondition::new));

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        AbilityStorageReading reading = AbilityStorageReading.of(ctx.entity(), this.ability);
        ChargesDataStorage declaration = reading.declared(ChargesDataStorage.class).orElse(null);
        // An ability with no declared charges storage never passes, whatever the range says.
        if (declaration == null) return false;
        double maximum = declaration.maximum().evaluate(ctx.formula());
        OptionalDouble stored = reading.stored(ChargesDataStorage.class).map(ChargesDataStorage::remaining).orElseGet(OptionalDouble::empty);
        // With no stored value the entity counts as fully charged: a maximum of 3 and no stored
        // entry gives left = 3.
        double left = stored.orElse(maximum);
        // A non-finite maximum or count fails. When no range is given, any finite count passes.
        return Double.isFinite(maximum) && Double.isFinite(left) && (this.remaining.isEmpty() || this.remaining.get().test(left, ctx.formula()));
    }

    @Override
    public @NonNull MapCodec<AbilityStorageChargesCondition> codec() {
        return CODEC;
    }
}
