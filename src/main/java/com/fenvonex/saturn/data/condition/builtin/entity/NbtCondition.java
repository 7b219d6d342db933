/*
 * Entity condition that saves the entity into a fresh compound tag on every test and checks that
 * the configured tag is contained in that save.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.storage.TagValueOutput;

import org.jspecify.annotations.NonNull;

/**
 * A partial match, as ComponentCondition does: every key of nbt must appear with an equal value in
 * the entity's saved data; other keys are ignored.
 */
public record NbtCondition(CompoundTag nbt) implements EntityCondition {
    public static final MapCodec<NbtCondition> CODEC = CompoundTag.CODEC.fieldOf("nbt").xmap(NbtCondition::new, NbtCondition::nbt);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // With partial true, compareNbt also lets a list in nbt match when each of its elements
        // matches some element of the saved list, so order and extra elements in saved lists do
        // not matter.
        return NbtUtils.compareNbt(this.nbt, save(ctx), true);
    }

    /**
     * Builds the entity's full saved data through a TagValueOutput tied to the entity's registry
     * access, discarding any problems reported while writing; saveWithoutId leaves out the entity
     * type id, so nbt that names it cannot match.
     */
    private static CompoundTag save(EntityConditionContext ctx) {
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, ctx.entity().registryAccess());
        ctx.entity().saveWithoutId(output);
        return output.buildResult();
    }

    @Override
    public @NonNull MapCodec<NbtCondition> codec() {
        return CODEC;
    }
}
