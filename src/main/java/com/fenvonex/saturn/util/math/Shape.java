/*
 * Tests offsets from a centre against a radius in one of three metrics, and uses that test to list
 * the block positions or entities inside the region.
 */
package com.fenvonex.saturn.util.math;

import com.mojang.serialization.Codec;

import java.util.Locale;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;

/**
 * Region around a centre: CUBE is the whole box, SPHERE the Euclidean ball and STAR the Manhattan
 * ball (an octahedron) of the radius.
 */
public enum Shape implements StringRepresentable {
    CUBE,
    SPHERE,
    STAR;

    public static final Codec<Shape> CODEC = StringRepresentable.fromEnum(Shape::values);

    private boolean contains(double dx, double dy, double dz, double radius) {
        return switch (this) {
            // For offset (2, 2, 0) and radius 2, CUBE contains it, SPHERE does not (8 > 4) and
            // STAR does not (4 > 2).
            case CUBE -> Math.abs(dx) <= radius && Math.abs(dy) <= radius && Math.abs(dz) <= radius;
            case SPHERE -> dx * dx + dy * dy + dz * dz <= radius * radius;
            case STAR -> Math.abs(dx) + Math.abs(dy) + Math.abs(dz) <= radius;
        };
    }

    /**
     * Block offsets are whole numbers, so a radius of 2.5 reaches 2 blocks out.
     */
    public Stream<BlockPos> blocks(BlockPos center, double radius) {
        // A negative radius gives no blocks; a radius in [0, 1) gives the centre alone.
        int r = (int) Math.floor(radius);
        if (r < 0) return Stream.empty();
        // Every offset of the (2r+1)-wide cube is tested against the unrounded radius, in x, y, z
        // order; with radius 2.5 a sphere includes (2, 1, 0), since 5 <= 6.25.
        return IntStream.rangeClosed(-r, r).boxed().flatMap(x -> IntStream.rangeClosed(-r, r).boxed()
                .flatMap(y -> IntStream.rangeClosed(-r, r).filter(z -> this.contains(x, y, z, radius)).mapToObj(z -> center.offset(x, y, z))));
    }

    public Iterable<Entity> entities(Level level, Vec3 center, double radius) {
        AABB box = new AABB(center.x - radius, center.y - radius, center.z - radius, center.x + radius, center.y + radius, center.z + radius);
        // The box only narrows the search; each entity's position is then tested against the
        // shape, and no entity is excluded up front.
        return level.getEntities((Entity) null, box, entity -> this.contains(entity.getX() - center.x, entity.getY() - center.y, entity.getZ() - center.z, radius));
    }

    @Override
    public @NonNull String getSerializedName() {
        return this.name().toLowerCase(Locale.ROOT);
    }
}
