/*
 * Defines a datapack ability and its codecs: the type decides what a use does, while cast time,
 * costs, condition, charges, storages and icon describe how it is used and shown. Other data
 * refers to abilities through the registry codec, and the ability files themselves are read with
 * the direct codec. The storages accessor is overridden so that readers see the charges
 * declaration as the first storage whenever charges are set.
 */
package com.fenvonex.saturn.data.ability;

import com.fenvonex.saturn.data.IconReference;
import com.fenvonex.saturn.data.ability.type.EmptyAbilityType;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.data.storage.DataStorage;
import com.fenvonex.saturn.data.storage.builtin.ChargesDataStorage;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.resources.RegistryFixedCodec;

/** A datapack ability: what it does ({@code type}), what it costs and when it may be used. */
public record Ability(AbilityType type, NumberProvider castTime, List<Cost> costs, EntityCondition condition,
                      Optional<ChargesDataStorage.Settings> charges, List<DataStorage> storages, Optional<IconReference> icon) {
    /**
     * References abilities by registry entry, so data such as an aura's payload names an existing
     * ability instead of repeating its full definition.
     */
    public static final Codec<Holder<Ability>> CODEC = RegistryFixedCodec.create(SaturnResourceKeys.ABILITY);
    /**
     * Every field is optional: an empty object gives an EmptyAbilityType with a constant cast time
     * of 0, no costs, the condition's default, no charges, no storages and no icon.
     */
    public static final Codec<Ability> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            AbilityType.CODEC.optionalFieldOf("type", EmptyAbilityType.INSTANCE).forGetter(Ability::type),
            NumberProvider.CODEC.optionalFieldOf("cast_time", new Constant(0)).forGetter(Ability::castTime),
            Cost.LIST_CODEC.optionalFieldOf("costs", List.of()).forGetter(Ability::costs),
            EntityCondition.optionalCodec("condition").forGetter(Ability::condition),
            ChargesDataStorage.Settings.CODEC.optionalFieldOf("charges").forGetter(Ability::charges),
            DataStorage.CODEC.listOf().optionalFieldOf("storages", List.of()).forGetter(ability -> ability.storages),
            IconReference.CODEC.optionalFieldOf("icon").forGetter(Ability::icon)
    ).apply(i, Ability::new));

    /**
     * The declared storages, led by the charges declaration when there is one, so storage readers
     * see what use counts.
     */
    @Override
    public List<DataStorage> storages() {
        // Example: with charges set and declared storages [a, b], the result is a new unmodifiable
        // list [charges.declared(), a, b]; without charges the field's own list is returned.
        return this.charges.isEmpty() ? this.storages
                : Stream.concat(Stream.<DataStorage>of(this.charges.get().declared()), this.storages.stream()).toList();
    }
}
