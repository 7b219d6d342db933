/*
 * A passive type that applies another ability to nearby entities. The payload is referenced by
 * registry entry, the target selector picks who receives it, and the interval formula gives the
 * tick spacing between applications. Running the payload happens in AbilityEffect, which calls
 * reach and then runs the payload's action on each entity returned.
 */
package com.fenvonex.saturn.data.ability.type;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.ability.AbilityApplier;
import com.fenvonex.saturn.data.ability.AbilityType;
import com.fenvonex.saturn.data.ability.TargetSelector;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Passive: every {@code interval} ticks while held, applies {@code payload} to the entities
 * {@code targets} selects around the holder.
 */
public record AuraAbilityType(Holder<Ability> payload, TargetSelector targets, NumberProvider interval) implements AbilityType, AbilityApplier {
    /**
     * payload and interval are required; targets falls back to the actor alone when omitted. The
     * payload must name an ability registered under its id, not an inline definition.
     */
    public static final MapCodec<AuraAbilityType> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ability.CODEC.fieldOf("payload").forGetter(AuraAbilityType::payload),
            TargetSelector.optionalCodec("targets").forGetter(AuraAbilityType::targets),
            NumberProvider.CODEC.fieldOf("interval").forGetter(AuraAbilityType::interval)
    ).apply(i, AuraAbilityType::new));

    @Override
    public Stream<Entity> reach(Entity actor, FormulaContext context, @Nullable Vec3 origin) {
        // Selection is left entirely to the selector, with origin passed through unchanged.
        return this.targets.select(actor, context, origin);
    }

    @Override
    public @NonNull MapCodec<AuraAbilityType> codec() {
        return CODEC;
    }
}
