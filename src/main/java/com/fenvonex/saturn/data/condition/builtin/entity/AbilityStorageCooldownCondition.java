/*
 * Tests the cooldown state of an ability for an entity by reading the stored cooldown and checking
 * its remaining time against an optional range and then an optional ready flag. Unlike the sibling
 * storage conditions, it never checks that the ability declares a cooldown storage. A missing
 * stored cooldown simply counts as zero time left.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.data.storage.builtin.CooldownDataStorage;
import com.fenvonex.saturn.util.OptionalBoolean;
import com.fenvonex.saturn.util.codec.OptionalCodecs;
import com.fenvonex.saturn.util.formula.NumberRange;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;

import org.jspecify.annotations.NonNull;

public record AbilityStorageCooldownCondition(Holder<Ability> ability, Optional<NumberRange> remaining,
                                              OptionalBoolean ready) implements EntityCondition {
    public static final MapCodec<AbilityStorageCooldownCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ability.CODEC.fieldOf("ability").forGetter(AbilityStorageCooldownCondition::ability),
            NumberRange.CODEC.optionalFieldOf("remaining").forGetter(AbilityStorageCooldownCondition::remaining),
            OptionalCodecs.boolCodec("ready").forGetter(AbilityStorageCooldownCondition::ready)
    ).apply(i, AbilityStorageCooldownCondition::new));

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        AbilityStorageReading reading = AbilityStorageReading.of(ctx.entity(), this.ability);
        // Remaining time defaults to 0, so an entity with no stored cooldown counts as ready.
        double left = 0;
        Optional<CooldownDataStorage> stored = reading.stored(CooldownDataStorage.class);
        if (stored.isPresent()) {
            double length = stored.get().duration().orElse(0);
            // A non-finite duration fails at once. An absent duration is treated as 0 and the
            // check continues.
            if (!Double.isFinite(length)) return false;
            // Remaining time is measured against the level's current game time.
            left = stored.get().remaining(ctx.entity().level().getGameTime());
        }

        if (this.remaining.isPresent() && !this.remaining.get().test(left, ctx.formula())) return false;

        // Ready means nothing left: with ready=true, left 0 passes and left 5 fails. An unset flag
        // accepts either.
        return this.ready.isEmpty() || this.ready.getAsBoolean() == left <= 0;
    }

    @Override
    public @NonNull MapCodec<AbilityStorageCooldownCondition> codec() {
        return CODEC;
    }
}
