// Stand-in for Minecraft's BuiltInRegistries (the game's static registries, filled by the stand-ins
// and the mod).
package net.minecraft.core.registries;

import com.mojang.serialization.Lifecycle;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.stats.StatType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public final class BuiltInRegistries {
    /** Every registry below, so a host can fire a RegisterEvent for each and freeze them. */
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root")), Lifecycle.stable());
    /**
     * Every registry is filled as soon as this class loads, while Minecraft fills its built-in
     * registries later, when its bootstrap runs.
     */
    public static final Registry<Attribute> ATTRIBUTE = add(new MappedRegistry<>(Registries.ATTRIBUTE, Lifecycle.stable()));
    /**
     * Passing false leaves out intrusive holders, while Minecraft builds its item, block and
     * entity type registries with them.
     */
    public static final DefaultedRegistry<Item> ITEM = add(new DefaultedMappedRegistry<>("minecraft:air", Registries.ITEM, Lifecycle.stable(), false));
    public static final DefaultedRegistry<Block> BLOCK = add(new DefaultedMappedRegistry<>("minecraft:air", Registries.BLOCK, Lifecycle.stable(), false));
    public static final DefaultedRegistry<EntityType<?>> ENTITY_TYPE = add(new DefaultedMappedRegistry<>("minecraft:pig", Registries.ENTITY_TYPE, Lifecycle.stable(), false));
    public static final Registry<MobEffect> MOB_EFFECT = add(new MappedRegistry<>(Registries.MOB_EFFECT, Lifecycle.stable()));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(new MappedRegistry<>(Registries.DATA_COMPONENT_TYPE, Lifecycle.stable()));
    public static final Registry<Identifier> CUSTOM_STAT = add(new MappedRegistry<>(Registries.CUSTOM_STAT, Lifecycle.stable()));
    public static final Registry<StatType<?>> STAT_TYPE = add(new MappedRegistry<>(Registries.STAT_TYPE, Lifecycle.stable()));
    public static final Registry<MapCodec<? extends LootItemCondition>> LOOT_CONDITION_TYPE = add(new MappedRegistry<>(Registries.LOOT_CONDITION_TYPE, Lifecycle.stable()));
    public static final Registry<MapCodec<? extends LootItemFunction>> LOOT_FUNCTION_TYPE = add(new MappedRegistry<>(Registries.LOOT_FUNCTION_TYPE, Lifecycle.stable()));
    public static final Registry<Consumer<GameTestHelper>> TEST_FUNCTION = add(new MappedRegistry<>(Registries.TEST_FUNCTION, Lifecycle.stable()));
    public static final Registry<TestEnvironmentDefinition<?>> TEST_ENVIRONMENT = add(new MappedRegistry<>(Registries.TEST_ENVIRONMENT, Lifecycle.stable()));
    public static final Registry<GameEvent> GAME_EVENT = add(new MappedRegistry<>(Registries.GAME_EVENT, Lifecycle.stable()));
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = add(new MappedRegistry<>(Registries.PARTICLE_TYPE, Lifecycle.stable()));
    public static final Registry<Fluid> FLUID = add(new MappedRegistry<>(Registries.FLUID, Lifecycle.stable()));

    static {
        // Last, so every registry above exists when the vanilla entries register themselves.
        net.minecraft.world.item.Items.bootstrap();
        net.minecraft.world.level.block.Blocks.bootstrap();
        net.minecraft.world.entity.ai.attributes.Attributes.bootstrap();
        net.minecraft.world.effect.MobEffects.bootstrap();
        net.minecraft.world.entity.EntityType.bootstrap();
        net.minecraft.stats.Stats.bootstrap();
        net.minecraft.core.component.DataComponents.bootstrap();
        net.minecraft.world.level.gameevent.GameEvent.bootstrap();
        net.minecraft.core.particles.ParticleTypes.bootstrap();
        net.minecraft.world.level.material.Fluids.bootstrap();
    }

    private static <R extends Registry<?>> R add(R registry) {
        REGISTRY.register(ResourceKey.create(REGISTRY.key(), registry.key().identifier()), registry);
        return registry;
    }
}
