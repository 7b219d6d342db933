/*
 * Entity condition that resolves the predicate key in the server's reloadable registries, builds a
 * loot context with the entity as this entity and its position as origin, and returns the
 * predicate's result.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

import org.jspecify.annotations.NonNull;

/**
 * Runs a loot predicate file on the entity, at its position, as `execute if predicate` does; an
 * unknown predicate or a client level is false.
 */
public record PredicateCondition(ResourceKey<LootItemCondition> predicate) implements EntityCondition {
    /**
     * Decodes to a key only, so the predicate is looked up on every test and follows whatever the
     * latest reload loaded.
     */
    public static final MapCodec<PredicateCondition> CODEC = ResourceKey.codec(Registries.PREDICATE).fieldOf("predicate").xmap(PredicateCondition::new, PredicateCondition::predicate);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // The ServerLevel pattern comes first because getServer is only reached through it; a key
        // with no entry gives an empty Optional and so false.
        return ctx.entity().level() instanceof ServerLevel level && level.getServer().reloadableRegistries().lookup().get(this.predicate)
                .map(predicate -> predicate.value().test(context(level, ctx))).orElse(false);
    }

    private static LootContext context(ServerLevel level, EntityConditionContext ctx) {
        // Only THIS_ENTITY and ORIGIN are supplied, against the SELECTOR parameter set, so these
        // are the only parameters the predicate can read.
        LootParams params = new LootParams.Builder(level).withParameter(LootContextParams.THIS_ENTITY, ctx.entity())
                .withParameter(LootContextParams.ORIGIN, ctx.entity().position()).create(LootContextParamSets.SELECTOR);
        // No random sequence is named, so random predicates draw from the level's random and can
        // give different results on each test.
        return new LootContext.Builder(params).create(Optional.empty());
    }

    @Override
    public @NonNull MapCodec<PredicateCondition> codec() {
        return CODEC;
    }
}
