/*
 * Picks the entities an applier affects, measured from the actor or from an origin when one is
 * given. Selectors are polymorphic in data, chosen by the "type" key through their registry, and a
 * missing selector field falls back to the actor alone.
 */
package com.fenvonex.saturn.data.ability;

import com.fenvonex.saturn.data.ability.target.SelfTargetSelector;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Which entities an applier reaches from its actor, or from {@code origin} when one is given. */
public interface TargetSelector {
    /**
     * Decoding reads "type", finds that selector's MapCodec in its registry and decodes the
     * remaining fields of the same object with it.
     */
    Codec<TargetSelector> CODEC = SaturnRegistries.ABILITY_TARGET_SELECTOR_TYPE.byNameCodec().dispatch("type", TargetSelector::codec, Function.identity());

    /** A missing field selects the actor. */
    static MapCodec<TargetSelector> optionalCodec(String name) {
        return CODEC.optionalFieldOf(name, SelfTargetSelector.INSTANCE);
    }

    /**
     * The returned stream may be lazy and is meant to be consumed once; AbilityEffect collects it
     * to a list before running actions.
     */
    Stream<Entity> select(Entity actor, FormulaContext context, @Nullable Vec3 origin);

    MapCodec<? extends TargetSelector> codec();
}
