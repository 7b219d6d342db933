// Stand-in for Minecraft's EntityType (a kind of entity: size, name, and how to make one).
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public final class EntityType<T extends Entity> {
    public static final Codec<EntityType<?>> CODEC = BuiltInRegistries.ENTITY_TYPE.byNameCodec();
    public static final EntityType<Animal> PIG = register("pig", Animal::new, 0.9F, 0.9F);
    public static final EntityType<TamableAnimal> WOLF = register("wolf", TamableAnimal::new, 0.6F, 0.85F);
    public static final EntityType<Monster> ZOMBIE = register("zombie", Monster::new, 0.6F, 1.95F);
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = register("area_effect_cloud", AreaEffectCloud::new, 6.0F, 0.5F);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F);
    public static final EntityType<Projectile> SNOWBALL = register("snowball", Projectile::new, 0.25F, 0.25F);
    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F);
    private final @Nullable EntityFactory<T> factory;
    private final float width;
    private final float height;

    private EntityType(@Nullable EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, @Nullable EntityFactory<T> factory, float width, float height) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), new EntityType<>(factory, width, height));
    }

    public static void bootstrap() {
    }

    /**
     * The reason is ignored here; the game also returns null when the type's feature flags are not
     * enabled in the level.
     */
    public @Nullable T create(Level level, EntitySpawnReason reason) {
        return this.factory == null ? null : this.factory.create(this, level);
    }

    public float width() {
        return this.width;
    }

    public float height() {
        return this.height;
    }

    public Holder<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return builtInRegistryHolder().is(tag);
    }

    public String getDescriptionId() {
        return "entity." + BuiltInRegistries.ENTITY_TYPE.getKey(this).toLanguageKey();
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
