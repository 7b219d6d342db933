/*
 * Reads one scoreboard objective's score by name from the map ScoresGetter produces. capture and
 * fallback fetch the full map, live or through the view, and select picks the entry. dependencies
 * names ScoresGetter, and no saved reader is overridden here.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.api.playerview.PlayerView;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.Entity;

public record ScoreGetter(String objective) implements EntityValueGetter<Integer> {
    /**
     * Encoded as an object with a single "objective" string field.
     */
    public static final MapCodec<ScoreGetter> CODEC = Codec.STRING.fieldOf("objective").xmap(ScoreGetter::new, ScoreGetter::objective);

    @Override
    public MapCodec<ScoreGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<Integer> valueCodec() {
        return Codec.INT;
    }

    @Override
    public ViewValue<Integer> capture(Entity entity) {
        return this.select(ScoresGetter.INSTANCE.capture(entity));
    }

    @Override
    public ViewValue<Integer> fallback(PlayerView view) {
        return this.select(view.read(ScoresGetter.INSTANCE));
    }

    @Override
    public List<EntityValueGetter<?>> dependencies() {
        return List.of(ScoresGetter.INSTANCE);
    }

    private ViewValue<Integer> select(ViewValue<Map<String, Integer>> scores) {
        // A missing map passes its reason through unchanged, so UNSUPPORTED stays UNSUPPORTED.
        if (!scores.isKnown()) return ViewValue.missing(scores.missingReason().orElseThrow());
        // A known map without this objective gives NOT_APPLICABLE, while a found score keeps the
        // map's origin, so a fallback score keeps whatever origin the view reported.
        return Optional.ofNullable(scores.value().orElseThrow().get(this.objective)).map(value -> ViewValue.known(value, scores.origin())).orElseGet(() -> ViewValue.missing(MissingReason.NOT_APPLICABLE));
    }
}
