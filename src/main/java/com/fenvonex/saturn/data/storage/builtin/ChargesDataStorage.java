/*
 * Tracks an ability's charges. The maximum and the recharge interval are number providers
 * evaluated against a formula context at use, while remaining and changedAt are mutable saved
 * state. setRemaining records a spend or a gain together with the game time. Each call to recharge
 * restores at most one charge, once the interval has passed since that time. Settings is the
 * ability's declared form and builds a fresh, full storage.
 */
package com.fenvonex.saturn.data.storage.builtin;

import com.fenvonex.saturn.data.storage.DataStorage;
import com.fenvonex.saturn.util.codec.OptionalCodecs;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.OptionalDouble;

import org.jspecify.annotations.NonNull;

/**
 * Uses an ability has in store: at most {@code maximum}, one back every {@code recharge} ticks
 * (0: never).
 */
public final class ChargesDataStorage implements DataStorage {
    /**
     * A default with a maximum of 1, no recharge and nothing spent.
     */
    public static final ChargesDataStorage INSTANCE = new ChargesDataStorage(new Constant(1), new Constant(0), OptionalDouble.empty(), 0L);
    /**
     * changed_at defaults to 0 and remaining goes through OptionalCodecs, so the saved state
     * round-trips together with the settings.
     */
    public static final MapCodec<ChargesDataStorage> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.optionalFieldOf("maximum", new Constant(1)).forGetter(ChargesDataStorage::maximum),
            NumberProvider.CODEC.optionalFieldOf("recharge", new Constant(0)).forGetter(ChargesDataStorage::recharge),
            OptionalCodecs.doubleCodec("remaining").forGetter(ChargesDataStorage::remaining),
            Codec.LONG.optionalFieldOf("changed_at", 0L).forGetter(ChargesDataStorage::changedAt)
    ).apply(i, ChargesDataStorage::new));

    private final NumberProvider maximum;
    private final NumberProvider recharge;
    // Empty means nothing was spent yet, which reads as full.
    private OptionalDouble remaining;
    private long changedAt;

    public ChargesDataStorage(NumberProvider maximum, NumberProvider recharge, OptionalDouble remaining, long changedAt) {
        this.maximum = maximum;
        this.recharge = recharge;
        this.remaining = remaining;
        this.changedAt = changedAt;
    }

    public NumberProvider maximum() {
        return this.maximum;
    }

    public NumberProvider recharge() {
        return this.recharge;
    }

    public OptionalDouble remaining() {
        return this.remaining;
    }

    public long changedAt() {
        return this.changedAt;
    }

    /**
     * Both values change together, so the recharge timer restarts from gameTime on every spend or
     * gain.
     */
    public void setRemaining(double remaining, long gameTime) {
        this.remaining = OptionalDouble.of(remaining);
        this.changedAt = gameTime;
    }

    /**
     * Gives one charge back once {@code recharge} ticks passed since the last change, up to
     * the maximum.
     */
    public void recharge(FormulaContext context, long gameTime) {
        double maximum = this.maximum.evaluate(context);
        double recharge = this.recharge.evaluate(context);
        // Returns early while nothing is spent, or when recharge is 0, negative or NaN (the
        // negated comparison catches NaN). It also returns when the maximum is not finite, or
        // before the interval is up: with recharge 100 and changedAt 1000, time 1099 waits and
        // time 1100 goes on.
        if (this.remaining.isEmpty() || !(recharge > 0) || !Double.isFinite(maximum) || gameTime - this.changedAt < recharge) return;
        // At time 1100 with 2 of 3 left, this sets 3 and changedAt 1100. A value already at or
        // above the maximum is left as it is, and so is its timer.
        if (this.remaining.getAsDouble() < maximum) this.setRemaining(Math.min(maximum, this.remaining.getAsDouble() + 1), gameTime);
    }

    @Override
    public @NonNull MapCodec<ChargesDataStorage> codec() {
        return CODEC;
    }

    /** The {@code charges} block of an ability. */
    public record Settings(NumberProvider maximum, NumberProvider recharge) {
        public static final Codec<Settings> CODEC = RecordCodecBuilder.create(i -> i.group(
                NumberProvider.CODEC.fieldOf("maximum").forGetter(Settings::maximum),
                NumberProvider.CODEC.optionalFieldOf("recharge", new Constant(0)).forGetter(Settings::recharge)
        ).apply(i, Settings::new));

        public ChargesDataStorage declared() {
            return new ChargesDataStorage(this.maximum, this.recharge, OptionalDouble.empty(), 0L);
        }
    }
}
