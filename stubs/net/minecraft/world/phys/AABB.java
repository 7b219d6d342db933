// Stand-in for Minecraft's AABB (an axis-aligned box).
package net.minecraft.world.phys;

public final class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        // Corners are stored as given, while Minecraft's constructor sorts each axis, so a
        // reversed pair here yields a box that intersects and contains nothing.
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public AABB(Vec3 a, Vec3 b) {
        this(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.min(a.z, b.z), Math.max(a.x, b.x), Math.max(a.y, b.y), Math.max(a.z, b.z));
    }

    public AABB inflate(double amount) {
        return new AABB(this.minX - amount, this.minY - amount, this.minZ - amount, this.maxX + amount, this.maxY + amount, this.maxZ + amount);
    }

    public boolean intersects(AABB o) {
        return this.minX < o.maxX && this.maxX > o.minX && this.minY < o.maxY && this.maxY > o.minY && this.minZ < o.maxZ && this.maxZ > o.minZ;
    }

    public boolean contains(Vec3 p) {
        return p.x >= this.minX && p.x < this.maxX && p.y >= this.minY && p.y < this.maxY && p.z >= this.minZ && p.z < this.maxZ;
    }

    public AABB deflate(double amount) {
        return inflate(-amount);
    }

    public AABB move(double x, double y, double z) {
        return new AABB(this.minX + x, this.minY + y, this.minZ + z, this.maxX + x, this.maxY + y, this.maxZ + z);
    }

    public Vec3 getCenter() {
        return new Vec3((this.minX + this.maxX) / 2, (this.minY + this.maxY) / 2, (this.minZ + this.maxZ) / 2);
    }
}
