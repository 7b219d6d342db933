/*
 * Refers to a game statistic in one of two forms: a bare identifier, meaning a custom stat, or a
 * stat type plus the identifier of an entry in that type's registry. It resolves the reference
 * against the built-in registries, and resolve gives an empty Optional when any lookup misses.
 */
package com.fenvonex.saturn.util;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.stats.Stat;
import net.minecraft.stats.StatType;
import net.minecraft.stats.Stats;

public record StatReference(Either<Identifier, StatReference.TypedStat> stat) {
    /**
     * Codec.either tries the plain identifier first, so a map with stat_type and id is decoded as
     * a TypedStat only after that attempt fails.
     */
    public static final Codec<StatReference> CODEC = Codec.either(Identifier.CODEC, TypedStat.CODEC).xmap(StatReference::new, StatReference::stat);

    public Optional<Stat<?>> resolve() {
        return stat.map(id -> BuiltInRegistries.CUSTOM_STAT.getOptional(id).map(Stats.CUSTOM::get), TypedStat::resolve);
    }

    public record TypedStat(Identifier statType, Identifier id) {
        public static final Codec<TypedStat> CODEC = RecordCodecBuilder.create(i -> i.group(Identifier.CODEC.fieldOf("stat_type").forGetter(TypedStat::statType), Identifier.CODEC.fieldOf("id").forGetter(TypedStat::id)).apply(i, TypedStat::new));

        private Optional<Stat<?>> resolve() {
            return BuiltInRegistries.STAT_TYPE.getOptional(statType).flatMap(type -> resolve(type, id));
        }

        /**
         * This generic helper binds the wildcard type of the looked-up StatType to T, so the
         * registry entry can be passed to type.get.
         */
        private static <T> Optional<Stat<?>> resolve(StatType<T> type, Identifier id) {
            return type.getRegistry().getOptional(id).map(type::get);
        }
    }
}
