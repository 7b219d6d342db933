/*
 * A type that delivers another ability's action to several entities: the payload names that
 * ability and reach picks the receivers.
 */
package com.fenvonex.saturn.data.ability;

import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** A type that runs another ability's action ({@code payload}) on the entities it reaches. */
public interface AbilityApplier {
    Holder<Ability> payload();

    /**
     * When origin is non-null, selection measures from it instead of from the actor;
     * implementations forward it to their selector.
     */
    Stream<Entity> reach(Entity actor, FormulaContext context, @Nullable Vec3 origin);
}
