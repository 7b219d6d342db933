/*
 * Loot condition that passes only when the target entity holds a given ability on its ability
 * attachment. The ability id is resolved through the entity's registry access, and the "entity"
 * field defaults to THIS.
 */
package com.fenvonex.saturn.loot;

import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnDatapackRegistries;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

import org.jspecify.annotations.NonNull;

/**
 * 战利品条件：目标实体是否拥有指定能力。
 */
public record HasAbilityLootCondition(LootContext.EntityTarget target, Identifier ability) implements LootItemCondition {
    public static final MapCodec<HasAbilityLootCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            LootContext.EntityTarget.CODEC.optionalFieldOf("entity", LootContext.EntityTarget.THIS).forGetter(HasAbilityLootCondition::target),
            Identifier.CODEC.fieldOf("ability").forGetter(HasAbilityLootCondition::ability)
    ).apply(i, HasAbilityLootCondition::new));

    @Override
    public @NonNull MapCodec<HasAbilityLootCondition> codec() {
        return CODEC;
    }

    @Override
    public boolean test(LootContext context) {
        Entity entity = this.target.get(context);
        // Returns false, rather than failing, when the target is missing from the context or the
        // id names no registered ability; otherwise it returns the result of the attachment's has
        // check.
        return entity != null && SaturnDatapackRegistries.holder(entity.registryAccess(), SaturnResourceKeys.ABILITY, this.ability)
                .map(ability -> entity.getData(SaturnAttachments.ABILITY_HOLDER).has(ability))
                .orElse(false);
    }
}
