/*
 * Describes a press-used ability type that carries another ability as its payload, together with a
 * selector that picks who receives it and a cooldown. reach is the one piece of behaviour defined
 * here: it hands target selection to the selector, and the callers of AbilityApplier use the
 * resulting stream.
 */
package com.fenvonex.saturn.data.ability.type;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.ability.AbilityApplier;
import com.fenvonex.saturn.data.ability.AbilityType;
import com.fenvonex.saturn.data.ability.CooldownSource;
import com.fenvonex.saturn.data.ability.TargetSelector;
import com.fenvonex.saturn.data.ability.Togglable;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * Used on a press: applies {@code payload} to the entities {@code targets} selects; refused,
 * unpaid, when it reaches none.
 */
public record TargetedAbilityType(Holder<Ability> payload, TargetSelector targets, NumberProvider cooldown) implements AbilityType, AbilityApplier, CooldownSource, Togglable {
    /**
     * Payload is decoded through Ability.CODEC into a Holder and is required. targets falls back
     * to whatever TargetSelector.optionalCodec supplies. An omitted cooldown becomes Constant(0).
     */
    public static final MapCodec<TargetedAbilityType> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ability.CODEC.fieldOf("payload").forGetter(TargetedAbilityType::payload),
            TargetSelector.optionalCodec("targets").forGetter(TargetedAbilityType::targets),
            NumberProvider.CODEC.optionalFieldOf("cooldown", new Constant(0)).forGetter(TargetedAbilityType::cooldown)
    ).apply(i, TargetedAbilityType::new));

    /**
     * Only forwards to the selector, passing actor, formula context and origin as given. A null
     * origin is handed on unchanged, so the selector alone decides what having no origin means.
     */
    @Override
    public Stream<Entity> reach(Entity actor, FormulaContext context, @Nullable Vec3 origin) {
        return this.targets.select(actor, context, origin);
    }

    @Override
    public @NonNull MapCodec<TargetedAbilityType> codec() {
        return CODEC;
    }
}
