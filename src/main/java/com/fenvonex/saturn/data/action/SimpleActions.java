/*
 * Turns plain lambdas into action types that have no fields. Each factory call wraps the body in a
 * private action class whose unit codec always decodes to that one instance. The factories return
 * that codec, the value a registry stores. Because codec() returns the same codec object, dispatch
 * encoding finds the registered entry again.
 */
package com.fenvonex.saturn.data.action;

import com.fenvonex.saturn.data.context.action.BiEntityActionContext;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import org.jspecify.annotations.NonNull;

/**
 * Action types with no fields, made from a lambda. Each call makes a new type whose unit codec is
 * the value to register, so the registry finds that codec again when encoding.
 */
public final class SimpleActions {
    /**
     * Each call makes a new, distinct type. Calling this twice for the same body gives two codecs
     * that cannot both be registered under one name.
     */
    public static MapCodec<? extends EntityAction> createEntity(Consumer<EntityActionContext> body) {
        return new SimpleEntityAction(body).codec;
    }

    public static MapCodec<? extends BiEntityAction> createBiEntity(Consumer<BiEntityActionContext> body) {
        return new SimpleBiEntityAction(body).codec;
    }

    private SimpleActions() {
    }

    private static final class SimpleEntityAction implements EntityAction {
        private final Consumer<EntityActionContext> body;
        /**
         * The initialiser runs during construction and captures this, so the codec always decodes
         * to exactly this instance. It never builds a new one.
         */
        private final MapCodec<SimpleEntityAction> codec = MapCodec.unit(this);

        private SimpleEntityAction(Consumer<EntityActionContext> body) {
            this.body = body;
        }

        @Override
        public void execute(@NonNull EntityActionContext ctx) {
            // The lambda gets the full context unchanged; any data it sets stays in that context.
            this.body.accept(ctx);
        }

        @Override
        public @NonNull MapCodec<SimpleEntityAction> codec() {
            // Returns the stored codec object rather than a new unit codec, so it matches what was
            // registered.
            return this.codec;
        }
    }

    private static final class SimpleBiEntityAction implements BiEntityAction {
        private final Consumer<BiEntityActionContext> body;
        /**
         * As in SimpleEntityAction: the codec captures this object and is returned by codec().
         */
        private final MapCodec<SimpleBiEntityAction> codec = MapCodec.unit(this);

        private SimpleBiEntityAction(Consumer<BiEntityActionContext> body) {
            this.body = body;
        }

        @Override
        public void execute(@NonNull BiEntityActionContext ctx) {
            this.body.accept(ctx);
        }

        @Override
        public @NonNull MapCodec<SimpleBiEntityAction> codec() {
            return this.codec;
        }
    }
}
