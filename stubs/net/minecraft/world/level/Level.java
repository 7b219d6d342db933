// Stand-in for Minecraft's Level (blocks, entities, time, biome, scoreboard; no physics).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;

import org.jspecify.annotations.Nullable;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    private final RegistryAccess registryAccess;
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final RandomSource random = RandomSource.create();
    private final Scoreboard scoreboard = new Scoreboard();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Holder<Biome> biome = Holder.direct(new Biome(true, 0.8F));
    private long gameTime;
    private long dayTime;
    private final List<String> events = new ArrayList<>();

    protected Level(RegistryAccess registryAccess, ResourceKey<Level> dimension, boolean clientSide) {
        this.registryAccess = registryAccess;
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return this.clientSide;
    }

    public ResourceKey<Level> dimension() {
        return this.dimension;
    }

    public RegistryAccess registryAccess() {
        return this.registryAccess;
    }

    public RandomSource getRandom() {
        return this.random;
    }

    public Scoreboard getScoreboard() {
        return this.scoreboard;
    }

    /** Advances time by one tick and ticks every entity. */
    public void tick() {
        this.gameTime++;
        this.dayTime++;
        for (Entity entity : List.copyOf(this.entities.values())) if (!entity.isRemoved()) entity.tick();
    }

    /**
     * Sounds, game events and particles this level would have shown, oldest first; the host prints
     * and clears them.
     */
    public List<String> events() {
        return this.events;
    }

    /**
     * Only records the sound as text. The excluded entity, source, volume and pitch are ignored,
     * and nothing is sent to players as Minecraft does.
     */
    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        this.events.add("[sound] " + sound.location() + " at " + new Vec3(x, y, z));
    }

    /**
     * Only records the event. No listener such as a sculk sensor is notified, unlike in Minecraft.
     */
    public void gameEvent(@Nullable Entity entity, Holder<GameEvent> event, Vec3 position) {
        this.events.add("[game event] " + event.getRegisteredName() + " at " + position);
    }

    // Time and weather
    public long getGameTime() {
        return this.gameTime;
    }

    public long getOverworldClockTime() {
        return this.dayTime;
    }

    // Nothing here starts rain or thunder.
    public boolean isRaining() {
        return false;
    }

    public boolean isThundering() {
        return false;
    }

    /**
     * Every position shares one biome here, unlike Minecraft, where the biome depends on the
     * position.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        return this.biome;
    }

    public Biome.Precipitation precipitationAt(BlockPos pos) {
        if (!isRaining() || !canSeeSky(pos)) return Biome.Precipitation.NONE;
        return getBiome(pos).value().getPrecipitationAt(pos);
    }

    public boolean isRainingAt(BlockPos pos) {
        return precipitationAt(pos) == Biome.Precipitation.RAIN;
    }

    // Blocks
    public BlockState getBlockState(BlockPos pos) {
        return this.blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * The flags are ignored, so no neighbour updates or client sync happen here; Minecraft drives
     * those from the flags.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (getBlockState(pos).equals(state)) return false;
        if (state.isAir()) this.blocks.remove(pos);
        else this.blocks.put(pos, state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean moving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Scheduled ticks, breaking and explosions are kept as text in events(); no tick is run. */
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        this.events.add("[block tick] " + BuiltInRegistries.BLOCK.getKey(block) + " at " + pos + " in " + delay);
    }

    /**
     * No item entity is spawned when dropBlock is true; it only changes the recorded text.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        this.events.add("[break] " + BuiltInRegistries.BLOCK.getKey(state.getBlock()) + " at " + pos + (dropBlock ? " with drops" : ""));
        return removeBlock(pos, false);
    }

    /**
     * Removes every block whose centre lies within the radius, except unbreakable ones (hardness
     * below 0).
     */
    public void explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Vec3 centre = new Vec3(x, y, z);
        this.events.add("[explosion] " + radius + (fire ? " with fire" : "") + " at " + centre);
        // Explosion resistance and the fire flag do not shape the blast here, and no entity is
        // hurt, unlike Minecraft's ray-based explosion.
        for (BlockPos pos : List.copyOf(this.blocks.keySet()))
            if (Vec3.atCenterOf(pos).distanceTo(centre) <= radius && getBlockState(pos).getBlock().defaultDestroyTime() >= 0) removeBlock(pos, false);
    }

    public enum ExplosionInteraction {
        BLOCK
    }

    // Nothing here places a block entity.
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return null;
    }

    /** True when no light-blocking block stands anywhere above the position. */
    public boolean canSeeSky(BlockPos pos) {
        for (Map.Entry<BlockPos, BlockState> entry : this.blocks.entrySet()) {
            BlockPos other = entry.getKey();
            if (other.getX() == pos.getX() && other.getZ() == pos.getZ() && other.getY() > pos.getY() && entry.getValue().canOcclude())
                return false;
        }
        return true;
    }

    /** Sky light only (no block light here): 15 under open sky, else 0. */
    public int getMaxLocalRawBrightness(BlockPos pos) {
        return canSeeSky(pos) ? 15 : 0;
    }

    /** True when no motion-blocking block overlaps the box; blocks count as whole cubes here. */
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        // Entities are not checked here, unlike Minecraft, whose noCollision also counts colliding
        // entities.
        return BlockPos.betweenClosedStream(box.deflate(1.0E-7)).noneMatch(pos -> getBlockState(pos).blocksMotion());
    }

    // Entities
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        return this.entities.putIfAbsent(entity.getUUID(), entity) == null;
    }

    public void removeEntity(Entity entity) {
        this.entities.remove(entity.getUUID(), entity);
    }

    public @Nullable Entity getEntity(UUID uuid) {
        return this.entities.get(uuid);
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(this.entities.values());
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : this.entities.values())
            if (entity != except && entity.getBoundingBox().intersects(box) && predicate.test(entity)) result.add(entity);
        return result;
    }

    public List<? extends Player> players() {
        return this.entities.values().stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }
}
