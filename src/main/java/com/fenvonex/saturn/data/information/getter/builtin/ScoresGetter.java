/*
 * Collects every scoreboard score the entity's level holds for that entity, keyed by objective
 * name, into an insertion-ordered map. Any entity can be captured, and one with no scores yields a
 * known, empty map rather than a missing value.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public enum ScoresGetter implements EntityValueGetter<Map<String, Integer>> {
    INSTANCE;

    public static final MapCodec<ScoresGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<ScoresGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<Map<String, Integer>> valueCodec() {
        return Codec.unboundedMap(Codec.STRING, Codec.INT);
    }

    @Override
    public ViewValue<Map<String, Integer>> capture(Entity entity) {
        Map<String, Integer> scores = new LinkedHashMap<>();
        // The entity itself is passed as the score holder, and each objective is stored under its
        // name.
        entity.level().getScoreboard().listPlayerScores(entity).forEach((objective, score) -> scores.put(objective.getName(), score));
        return ViewValue.known(scores, ValueOrigin.CAPTURED);
    }
}
