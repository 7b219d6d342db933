/*
 * Entity condition that maps the ability name to a Flag constant and applies that flag's reader to
 * the player's Abilities.
 */
package com.fenvonex.saturn.data.condition.builtin.entity;

import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.mojang.serialization.MapCodec;

import java.util.function.Predicate;

import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.NonNull;

/**
 * Reads one of a player's ability flags; non-players are false.
 */
public record PlayerAbilityCondition(Flag ability) implements EntityCondition {
    /**
     * The ability field is decoded through ExtraEnumCodecs.enumCodec over Flag, so only the five
     * constants below can be named.
     */
    public static final MapCodec<PlayerAbilityCondition> CODEC = ExtraEnumCodecs.enumCodec(Flag.class).fieldOf("ability").xmap(PlayerAbilityCondition::new, PlayerAbilityCondition::ability);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        return ctx.entity() instanceof Player player && this.ability.test(player.getAbilities());
    }

    /**
     * Each constant wraps a reader of one boolean field of Abilities and test delegates to it, so
     * adding a flag needs only a new constant with its reader.
     */
    public enum Flag implements Predicate<Abilities> {
        /**
         * FLYING is whether the player is flying now and MAY_FLY whether flight is allowed; a
         * creative player standing on the ground has MAY_FLY true and FLYING false.
         */
        FLYING(abilities -> abilities.flying),
        MAY_FLY(abilities -> abilities.mayfly),
        INVULNERABLE(abilities -> abilities.invulnerable),
        INSTABUILD(abilities -> abilities.instabuild),
        MAY_BUILD(abilities -> abilities.mayBuild);

        private final Predicate<Abilities> flag;

        Flag(Predicate<Abilities> flag) {
            this.flag = flag;
        }

        @Override
        public boolean test(Abilities abilities) {
            return this.flag.test(abilities);
        }
    }

    @Override
    public @NonNull MapCodec<PlayerAbilityCondition> codec() {
        return CODEC;
    }
}
