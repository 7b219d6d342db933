/*
 * Builds field-less condition types from predicates. Each factory call creates a private condition
 * object whose unit codec wraps that very object. The returned codec is meant to be registered as
 * the type, and the object's codec() returns it again. Decoding always yields the one object, and
 * encoding finds its registry name through the same codec.
 */
package com.fenvonex.saturn.data.condition;

import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.fenvonex.saturn.data.context.condition.BlockConditionContext;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import java.util.function.Predicate;

import org.jspecify.annotations.NonNull;

/**
 * Condition types with no fields, made from a lambda. Each call makes a new type whose unit codec
 * is the value to register, so the registry finds that codec again when encoding.
 */
public final class SimpleConditions {
    /**
     * Each call makes a new object and a new codec, even for the same predicate. Calling it twice
     * gives two distinct types, so each result should be registered exactly once.
     */
    public static MapCodec<? extends EntityCondition> createEntity(Predicate<EntityConditionContext> predicate) {
        return new SimpleEntityCondition(predicate).codec;
    }

    public static MapCodec<? extends BiEntityCondition> createBiEntity(Predicate<BiEntityConditionContext> predicate) {
        return new SimpleBiEntityCondition(predicate).codec;
    }

    public static MapCodec<? extends BlockCondition> createBlock(Predicate<BlockConditionContext> predicate) {
        return new SimpleBlockCondition(predicate).codec;
    }

    /**
     * The class only holds factories and is never instantiated.
     */
    private SimpleConditions() {
    }

    private static final class SimpleEntityCondition implements EntityCondition {
        private final Predicate<EntityConditionContext> predicate;
        /**
         * The field initializer runs before the constructor body sets predicate. That is harmless
         * because the unit codec only keeps the reference, and predicate is read later in test.
         */
        private final MapCodec<SimpleEntityCondition> codec = MapCodec.unit(this);

        private SimpleEntityCondition(Predicate<EntityConditionContext> predicate) {
            this.predicate = predicate;
        }

        @Override
        public boolean test(@NonNull EntityConditionContext ctx) {
            // The whole decision is the stored predicate applied to the context.
            return this.predicate.test(ctx);
        }

        @Override
        public @NonNull MapCodec<SimpleEntityCondition> codec() {
            // Returning the per-instance codec keeps the value tied to the codec that was
            // registered for it.
            return this.codec;
        }
    }

    private static final class SimpleBiEntityCondition implements BiEntityCondition {
        private final Predicate<BiEntityConditionContext> predicate;
        /**
         * Same pattern as the entity variant: the codec decodes back to this one instance.
         */
        private final MapCodec<SimpleBiEntityCondition> codec = MapCodec.unit(this);

        private SimpleBiEntityCondition(Predicate<BiEntityConditionContext> predicate) {
            this.predicate = predicate;
        }

        @Override
        public boolean test(@NonNull BiEntityConditionContext ctx) {
            return this.predicate.test(ctx);
        }

        @Override
        public @NonNull MapCodec<SimpleBiEntityCondition> codec() {
            return this.codec;
        }
    }

    private static final class SimpleBlockCondition implements BlockCondition {
        private final Predicate<BlockConditionContext> predicate;
        /**
         * Same pattern again, with a predicate over block contexts.
         */
        private final MapCodec<SimpleBlockCondition> codec = MapCodec.unit(this);

        private SimpleBlockCondition(Predicate<BlockConditionContext> predicate) {
            this.predicate = predicate;
        }

        @Override
        public boolean test(@NonNull BlockConditionContext ctx) {
            return this.predicate.test(ctx);
        }

        @Override
        public @NonNull MapCodec<SimpleBlockCondition> codec() {
            return this.codec;
        }
    }
}
