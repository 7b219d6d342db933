/*
 * Tests an ability's timer storage for an entity. The stored end time is compared with the level's
 * game time to get the ticks left and whether the timer has ended. The optional range and ended
 * checks are then applied in that order. The ability must declare a timer storage, or the test
 * fails.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.data.storage.builtin.TimerDataStorage;
import com.fenvonex.saturn.util.OptionalBoolean;
import com.fenvonex.saturn.util.codec.OptionalCodecs;
import com.fenvonex.saturn.util.formula.NumberRange;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.core.Holder;

import org.jspecify.annotations.NonNull;

public record AbilityStorageTimerCondition(Holder<Ability> ability, Optional<NumberRange> remaining,
                                           OptionalBoolean ended) implements EntityCondition {
    public static final MapCodec<AbilityStorageTimerCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ability.CODEC.fieldOf("ability").forGetter(AbilityStorageTimerCondition::ability),
            NumberRange.CODEC.optionalFieldOf("remaining").forGetter(AbilityStorageTimerCondition::remaining),
            OptionalCodecs.boolCodec("ended").forGetter(AbilityStorageTimerCondition::ended)
    ).apply(i, AbilityStorageTimerCondition::new));

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        AbilityStorageReading reading = AbilityStorageReading.of(ctx.entity(), this.ability);
        if (reading.declared(TimerDataStorage.class).isEmpty()) return false;

        OptionalDouble endsAt = reading.stored(TimerDataStorage.class).map(TimerDataStorage::endsAt).orElseGet(OptionalDouble::empty);
        long gameTime = ctx.entity().level().getGameTime();

        // Left is clamped at 0, and it is 0 when no end time is stored. An end time of 120 at game
        // time 100 gives 20.
        double left = endsAt.isPresent() ? Math.max(0, endsAt.getAsDouble() - gameTime) : 0;
        // A missing end time counts as finished, so an entity that never started the timer matches
        // ended=true. An end time equal to the game time also counts as finished.
        boolean finished = endsAt.isEmpty() || endsAt.getAsDouble() <= gameTime;

        if (this.remaining.isPresent() && !this.remaining.get().test(left, ctx.formula())) return false;

        // An unset ended flag passes both running and finished timers.
        return this.ended.isEmpty() || this.ended.getAsBoolean() == finished;
    }

    @Override
    public @NonNull MapCodec<AbilityStorageTimerCondition> codec() {
        return CODEC;
    }
}
