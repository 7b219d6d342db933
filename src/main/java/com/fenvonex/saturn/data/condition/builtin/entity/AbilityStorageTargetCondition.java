/*
 * Tests whether an entity holds a target lock for an ability and, optionally, whether the locked
 * entity is close enough. The ability must declare a target-lock storage. The stored target string
 * is parsed as a UUID, looked up in the entity's own level, and its distance compared with an
 * evaluated maximum.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.data.storage.builtin.TargetLockDataStorage;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;
import org.jspecify.annotations.NonNull;

public record AbilityStorageTargetCondition(Holder<Ability> ability, boolean locked,
                                            Optional<NumberProvider> maxDistance) implements EntityCondition {
    /**
     * locked defaults to true, so leaving it out asks for an existing lock.
     */
    public static final MapCodec<AbilityStorageTargetCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ability.CODEC.fieldOf("ability").forGetter(AbilityStorageTargetCondition::ability),
            Codec.BOOL.optionalFieldOf("locked", true).forGetter(AbilityStorageTargetCondition::locked),
            NumberProvider.CODEC.optionalFieldOf("max_distance").forGetter(AbilityStorageTargetCondition::maxDistance)
    ).apply(i, AbilityStorageTargetCondition::new));

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        AbilityStorageReading reading = AbilityStorageReading.of(ctx.entity(), this.ability);
        if (reading.declared(TargetLockDataStorage.class).isEmpty()) return false;
        Optional<String> target = reading.stored(TargetLockDataStorage.class).flatMap(TargetLockDataStorage::target);
        // Whether a target is present must match locked. A mismatch fails before any distance work
        // is done.
        if (target.isPresent() != this.locked) return false;
        if (this.maxDistance.isEmpty()) return true;
        // With locked=false and a max distance, this point is reached only with no target. parse
        // then returns null and the condition fails.
        UUID targetId = parse(target.orElse(null));
        if (targetId == null) return false;
        Entity lockedEntity = ctx.entity().level().getEntity(targetId);
        // A target that cannot be found in the entity's level fails.
        if (lockedEntity == null) return false;
        double distance = this.maxDistance.get().evaluate(ctx.formula());
        // Negative or non-finite maxima fail. A distance exactly equal to the maximum passes, for
        // example 4.0 against a maximum of 4.
        return Double.isFinite(distance) && distance >= 0 && ctx.entity().distanceTo(lockedEntity) <= distance;
    }

    /**
     * Returns null for null or malformed strings instead of throwing, so bad stored data makes the
     * condition fail rather than crash.
     */
    private static @Nullable UUID parse(@Nullable String value) {
        if (value == null) return null;
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    @Override
    public @NonNull MapCodec<AbilityStorageTargetCondition> codec() {
        return CODEC;
    }
}
