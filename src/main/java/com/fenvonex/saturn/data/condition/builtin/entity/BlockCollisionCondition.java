/*
 * Probes for collision by shifting a copy of the entity's current bounding box and asking the
 * level whether that space is free. Each offset defaults to 0, so an empty object tests the box
 * exactly where it stands.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

/**
 * Whether the entity's bounding box, moved by the offsets (in box widths and heights), would
 * collide with a block.
 */
public record BlockCollisionCondition(double offsetX, double offsetY, double offsetZ) implements EntityCondition {
    public static final MapCodec<BlockCollisionCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.DOUBLE.optionalFieldOf("offset_x", 0.0).forGetter(BlockCollisionCondition::offsetX),
            Codec.DOUBLE.optionalFieldOf("offset_y", 0.0).forGetter(BlockCollisionCondition::offsetY),
            Codec.DOUBLE.optionalFieldOf("offset_z", 0.0).forGetter(BlockCollisionCondition::offsetZ)
    ).apply(i, BlockCollisionCondition::new));

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        Entity entity = ctx.entity();
        // X and Z are scaled by the box width and Y by the box height. For a box 0.6 wide and 1.8
        // tall, offset_y of -0.1 moves the box down 0.18, a thin probe just below the feet. The
        // result of noCollision is negated, so the condition passes when the moved box is blocked.
        return !entity.level().noCollision(entity, entity.getBoundingBox().move(this.offsetX * entity.getBbWidth(), this.offsetY * entity.getBbHeight(), this.offsetZ * entity.getBbWidth()));
    }

    @Override
    public @NonNull MapCodec<BlockCollisionCondition> codec() {
        return CODEC;
    }
}
