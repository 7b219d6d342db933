/*
 * Loot function that, while a loot table runs, grants a datapack-registered ability to an entity
 * from the loot context and returns the item stack unchanged. The codec reads the target, the
 * ability id and a grant source. run resolves the target, looks the ability up through the
 * entity's registry access and records it on the entity's ability attachment. For living entities
 * it then rebuilds trigger subscriptions when the grant returns true.
 */
package com.fenvonex.saturn.loot;

import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnDatapackRegistries;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.runtime.ability.AbilityEventBridge;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

import org.jspecify.annotations.NonNull;

/**
 * 战利品函数：给目标实体授予能力。
 */
public final class GrantAbilityLootFunction extends LootItemConditionalFunction {
    /**
     * Besides the shared condition list, "entity" defaults to THIS and "source" defaults to
     * saturn:loot, so a minimal entry needs only "ability"; a missing "ability" field fails
     * decoding.
     */
    public static final MapCodec<GrantAbilityLootFunction> CODEC = RecordCodecBuilder.mapCodec(i -> commonFields(i).and(i.group(
            LootContext.EntityTarget.CODEC.optionalFieldOf("entity", LootContext.EntityTarget.THIS).forGetter(fn -> fn.target),
            Identifier.CODEC.fieldOf("ability").forGetter(fn -> fn.ability),
            Identifier.CODEC.optionalFieldOf("source", Identifier.fromNamespaceAndPath("saturn", "loot")).forGetter(fn -> fn.source)
    )).apply(i, GrantAbilityLootFunction::new));

    private final LootContext.EntityTarget target;
    private final Identifier ability;
    private final Identifier source;

    private GrantAbilityLootFunction(List<LootItemCondition> conditions, LootContext.EntityTarget target, Identifier ability, Identifier source) {
        super(conditions);
        this.target = target;
        this.ability = ability;
        this.source = source;
    }

    @Override
    public @NonNull MapCodec<GrantAbilityLootFunction> codec() {
        return CODEC;
    }

    @Override
    public @NonNull ItemStack run(@NonNull ItemStack stack, @NonNull LootContext context) {
        // If the chosen target is absent from the context, nothing is granted, yet the stack is
        // still returned.
        Entity entity = this.target.get(context);
        if (entity != null) {
            // An ability id that is not in the registry is skipped without error.
            SaturnDatapackRegistries.holder(entity.registryAccess(), SaturnResourceKeys.ABILITY, this.ability).ifPresent(ability -> {
                // Subscriptions are rebuilt only when grant returns true and the entity is living.
                if (entity.getData(SaturnAttachments.ABILITY_HOLDER).grant(ability, this.source) && entity instanceof LivingEntity living)
                    AbilityEventBridge.rebuildTriggerSubscriptions(living);
            });
        }
        return stack;
    }
}
