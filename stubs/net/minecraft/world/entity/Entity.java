// Stand-in for Minecraft's Entity (position, motion, flags, riding and data attachments; no
// physics).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.ScoreHolder;
import net.neoforged.neoforge.attachment.AttachmentHolder;

import org.jspecify.annotations.Nullable;

public class Entity extends AttachmentHolder implements ScoreHolder {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final EntityType<?> type;
    private final int id = IDS.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    public double fallDistance;
    private int airSupply = 300;
    private int remainingFireTicks;
    private boolean noGravity;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean hurtMarked;
    public int tickCount;
    private final List<Entity> passengers = new ArrayList<>();
    private @Nullable Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return this.type;
    }

    public int getId() {
        return this.id;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public String getStringUUID() {
        return this.uuid.toString();
    }

    public Level level() {
        return this.level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public RegistryAccess registryAccess() {
        return this.level.registryAccess();
    }

    public RandomSource getRandom() {
        return this.level.getRandom();
    }

    public void tick() {
        this.tickCount++;
        if (this.remainingFireTicks > 0) this.remainingFireTicks--;
        // The game sets this when a move down is stopped by a block; nothing moves here, so the
        // block right under the feet tells.
        this.onGround = this.level.getBlockState(BlockPos.containing(this.x, this.y - 1.0E-6, this.z)).blocksMotion();
    }

    // Position and rotation
    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    public Vec3 position() {
        return new Vec3(this.x, this.y, this.z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(this.x, this.y, this.z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void teleportTo(double x, double y, double z) {
        // Only this entity moves here, while Minecraft's teleportTo also repositions its
        // passengers.
        setPos(x, y, z);
    }

    public float getBbWidth() {
        return this.type.width();
    }

    public float getBbHeight() {
        return this.type.height();
    }

    public float getEyeHeight() {
        return this.type.height() * 0.85F;
    }

    public double getEyeY() {
        return this.y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(this.x, getEyeY(), this.z);
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(this.x - half, this.y, this.z - half, this.x + half, this.y + getBbHeight(), this.z + half);
    }

    public float getYRot() {
        return this.yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /** The horizontal facing from the yaw: 0 south, 90 west, 180 north, -90 east. */
    public Direction getDirection() {
        Direction[] faces = {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST};
        return faces[Math.floorMod((int) Math.floor(this.yRot / 90.0 + 0.5), 4)];
    }

    // Nothing here turns an entity up or down, so it looks level.
    public float getXRot() {
        return 0;
    }

    public Vec2 getRotationVector() {
        return new Vec2(getXRot(), this.yRot);
    }

    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(getXRot());
        double yaw = Math.toRadians(-this.yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    // Motion
    public Vec3 getDeltaMovement() {
        return this.deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean onGround() {
        return this.onGround;
    }

    /** How far above the feet the tag's fluid blocks in the box reach (each fills its block). */
    public double getFluidHeight(TagKey<Fluid> fluid) {
        return BlockPos.betweenClosedStream(getBoundingBox().deflate(0.001)).filter(pos -> this.level.getFluidState(pos).is(fluid))
                .mapToDouble(pos -> pos.getY() + 1 - this.y).max().orElse(0);
    }

    public boolean isEyeInFluid(TagKey<Fluid> fluid) {
        return this.level.getFluidState(BlockPos.containing(getEyePosition())).is(fluid);
    }

    // Air and fire
    public int getAirSupply() {
        return this.airSupply;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public int getRemainingFireTicks() {
        return this.remainingFireTicks;
    }

    public void igniteForTicks(int ticks) {
        if (this.remainingFireTicks < ticks) this.remainingFireTicks = ticks;
    }

    public void igniteForSeconds(float seconds) {
        // Rounds to the nearest tick, where Minecraft floors: 0.99 seconds gives 20 ticks here and
        // 19 there.
        igniteForTicks(Math.round(seconds * 20));
    }

    public void clearFire() {
        this.remainingFireTicks = 0;
    }

    public boolean isOnFire() {
        return this.remainingFireTicks > 0;
    }

    // Flags: nothing here sets them, so they stay as a fresh entity's.
    public boolean isInvisible() {
        return false;
    }

    public boolean isSprinting() {
        return false;
    }

    public boolean isSwimming() {
        return false;
    }

    public boolean isShiftKeyDown() {
        return false;
    }

    public boolean isCurrentlyGlowing() {
        return false;
    }

    public boolean isInvulnerable() {
        return false;
    }

    // Life
    // Nothing here removes an entity: the host's relog and respawn only take it out of the level.
    public boolean isRemoved() {
        return false;
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Always false here, while in Minecraft this method is abstract and each entity type
        // applies the damage itself.
        return false;
    }

    /** A plain subset of the saved fields, under vanilla's keys. */
    public void saveWithoutId(ValueOutput output) {
        output.putDouble("fall_distance", this.fallDistance);
        output.putInt("Fire", this.remainingFireTicks);
        output.putInt("Air", this.airSupply);
        output.putBoolean("OnGround", this.onGround);
        output.putBoolean("Invulnerable", isInvulnerable());
        output.putBoolean("NoGravity", this.noGravity);
        output.putBoolean("Glowing", false);
        addAdditionalSaveData(output);
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    // Riding
    public @Nullable Entity getVehicle() {
        return this.vehicle;
    }

    public Entity getRootVehicle() {
        Entity root = this;
        while (root.vehicle != null) root = root.vehicle;
        return root;
    }

    public List<Entity> getPassengers() {
        return List.copyOf(this.passengers);
    }

    /** Every passenger, then their passengers, depth first. */
    public Iterable<Entity> getIndirectPassengers() {
        List<Entity> all = new ArrayList<>();
        for (Entity passenger : this.passengers) {
            all.add(passenger);
            passenger.getIndirectPassengers().forEach(all::add);
        }
        return all;
    }

    public boolean isPassenger() {
        return this.vehicle != null;
    }

    public boolean startRiding(Entity vehicle) {
        return startRiding(vehicle, false);
    }

    /**
     * The force flag is ignored and no canRide or canAddPassenger check is made here, while
     * Minecraft's startRiding skips those checks only when force is true.
     */
    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle) return false;
        for (Entity e = vehicle; e != null; e = e.vehicle) if (e == this) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (this.vehicle != null) {
            this.vehicle.passengers.remove(this);
            this.vehicle = null;
        }
    }

    // Team and names
    @Override
    public String getScoreboardName() {
        return getStringUUID();
    }

    public @Nullable PlayerTeam getTeam() {
        return this.level.getScoreboard().getPlayersTeam(getScoreboardName());
    }

    public boolean isAlliedTo(Entity other) {
        PlayerTeam team = getTeam();
        return team != null && team == other.getTeam();
    }

    public Component getName() {
        return Component.translatable(this.type.getDescriptionId());
    }

    public Component getDisplayName() {
        return getName();
    }

    public void gameEvent(Holder<GameEvent> event) {
        this.level.gameEvent(this, event, position());
    }

    /** The slot numbered as in SlotRanges, or null when this entity has no such slot. */
    public @Nullable SlotAccess getSlot(int slot) {
        return null;
    }

    public CommandSourceStack createCommandSourceStackForNameResolution(ServerLevel level) {
        return new CommandSourceStack(CommandSource.NULL, position(), getRotationVector(), level, PermissionSet.NO_PERMISSIONS,
                getName().getString(), getDisplayName(), level.getServer(), this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + this.id + ", " + position() + "]";
    }
}
