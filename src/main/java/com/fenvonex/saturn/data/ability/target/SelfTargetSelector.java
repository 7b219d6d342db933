/*
 * The default target selector: it returns only the actor, ignoring the formula context and the
 * origin.
 */
package com.fenvonex.saturn.data.ability.target;

import com.fenvonex.saturn.data.ability.TargetSelector;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.serialization.MapCodec;

import java.util.stream.Stream;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * A single-constant enum, so every decoded self selector is the same INSTANCE.
 */
public enum SelfTargetSelector implements TargetSelector {
    INSTANCE;

    /**
     * The unit codec reads and writes no fields, so an object holding only "type" decodes to
     * INSTANCE.
     */
    public static final MapCodec<SelfTargetSelector> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public Stream<Entity> select(Entity actor, FormulaContext context, @Nullable Vec3 origin) {
        // The origin is ignored; the action still runs with whatever origin AbilityEffect places
        // on the action context.
        return Stream.of(actor);
    }

    @Override
    public @NonNull MapCodec<SelfTargetSelector> codec() {
        return CODEC;
    }
}
