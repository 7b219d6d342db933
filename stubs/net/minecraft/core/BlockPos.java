// Stand-in for Minecraft's BlockPos (integer block coordinates).
package net.minecraft.core;

import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.world.phys.AABB;

public record BlockPos(int x, int y, int z) {
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos containing(Position position) {
        return containing(position.x(), position.y(), position.z());
    }

    /** Every block position the box touches, its faces included. */
    public static Stream<BlockPos> betweenClosedStream(AABB box) {
        BlockPos min = containing(box.minX, box.minY, box.minZ), max = containing(box.maxX, box.maxY, box.maxZ);
        // Each position in this stream is a new object; Minecraft's stream hands out one mutable
        // position that it reuses, so code that keeps positions from the real stream must call
        // immutable().
        return IntStream.rangeClosed(min.x, max.x).boxed().flatMap(x -> IntStream.rangeClosed(min.y, max.y).boxed()
                .flatMap(y -> IntStream.rangeClosed(min.z, max.z).mapToObj(z -> new BlockPos(x, y, z))));
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getZ() {
        return this.z;
    }

    public BlockPos offset(int x, int y, int z) {
        return new BlockPos(this.x + x, this.y + y, this.z + z);
    }

    public BlockPos relative(Direction direction) {
        return relative(direction, 1);
    }

    public BlockPos relative(Direction direction, int distance) {
        return offset(direction.getStepX() * distance, direction.getStepY() * distance, direction.getStepZ() * distance);
    }
}
