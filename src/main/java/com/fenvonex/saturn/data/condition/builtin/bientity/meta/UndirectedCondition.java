/*
 * Turns a directional bi-entity condition into one that does not care which entity is the actor,
 * by trying the pair as given and then reversed.
 */
package com.fenvonex.saturn.data.condition.builtin.bientity.meta;

import com.fenvonex.saturn.data.condition.BiEntityCondition;
import com.fenvonex.saturn.data.context.condition.BiEntityConditionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * Passes when the condition holds in either direction: actor to target or target to actor.
 */
public record UndirectedCondition(BiEntityCondition condition) implements BiEntityCondition {
    public static final MapCodec<UndirectedCondition> CODEC = BiEntityCondition.CODEC.fieldOf("condition").xmap(UndirectedCondition::new, UndirectedCondition::condition);

    @Override
    public boolean test(@NonNull BiEntityConditionContext ctx) {
        // When the forward test passes, the reversed one is skipped, so nested side effects run
        // once or twice depending on the first result.
        return this.condition.test(ctx.actor(), ctx.target(), ctx) || this.condition.test(ctx.target(), ctx.actor(), ctx);
    }

    @Override
    public @NonNull MapCodec<UndirectedCondition> codec() {
        return CODEC;
    }
}
