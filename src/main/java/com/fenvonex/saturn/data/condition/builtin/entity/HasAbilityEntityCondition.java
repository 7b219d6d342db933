/*
 * Entity condition that resolves an ability id in the datapack ability registry on every test,
 * then asks the entity's ability holder attachment whether it has that ability.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnDatapackRegistries;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

/**
 * Whether the entity holds the ability, from any source. The id is looked up when tested, as
 * HasAbilityLootCondition does, so an unknown ability is false rather than a decode error.
 */
public record HasAbilityEntityCondition(Identifier ability) implements EntityCondition {
    /**
     * Only the raw id is stored, so decoding succeeds even when no ability of that name is loaded.
     */
    public static final MapCodec<HasAbilityEntityCondition> CODEC = Identifier.CODEC.fieldOf("ability").xmap(HasAbilityEntityCondition::new, HasAbilityEntityCondition::ability);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // Either empty step gives false: an id missing from the registry in the entity's own
        // registry access, or an entity with no holder attachment yet; getExistingData reads
        // without creating one.
        return SaturnDatapackRegistries.holder(ctx.entity().registryAccess(), SaturnResourceKeys.ABILITY, this.ability)
                .flatMap(ability -> ctx.entity().getExistingData(SaturnAttachments.ABILITY_HOLDER).map(holder -> holder.has(ability)))
                .orElse(false);
    }

    @Override
    public @NonNull MapCodec<HasAbilityEntityCondition> codec() {
        return CODEC;
    }
}
