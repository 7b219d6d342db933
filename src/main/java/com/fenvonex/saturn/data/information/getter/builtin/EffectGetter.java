/*
 * Picks one status effect by id out of the full effect list and returns either its amplifier or
 * its remaining duration as an integer. Each read path (live capture, saved data and the fallback
 * through a PlayerView) first gets the effect list from EffectsGetter and then runs the same
 * selection, so the result keeps the origin of that list. The list getter is declared as the only
 * dependency for that reason.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.api.playerview.PlayerView;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.PlayerViewData;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

public record EffectGetter(Identifier effect, Value value) implements EntityValueGetter<Integer> {
    /**
     * The value field is optional in the encoded form and defaults to AMPLIFIER, so {"effect":
     * "minecraft:speed"} decodes as a request for the speed amplifier.
     */
    public static final MapCodec<EffectGetter> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(Identifier.CODEC.fieldOf("effect").forGetter(EffectGetter::effect), Value.CODEC.optionalFieldOf("value", Value.AMPLIFIER).forGetter(EffectGetter::value)).apply(i, EffectGetter::new));

    @Override
    public MapCodec<EffectGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<Integer> valueCodec() {
        return Codec.INT;
    }

    @Override
    public ViewValue<Integer> capture(Entity entity) {
        return this.select(EffectsGetter.INSTANCE.capture(entity));
    }

    @Override
    public ViewValue<Integer> readSaved(SavedPlayerViewContext context) {
        return this.select(EffectsGetter.INSTANCE.readSaved(context));
    }

    @Override
    public ViewValue<Integer> fallback(PlayerView view) {
        return this.select(view.read(EffectsGetter.INSTANCE));
    }

    @Override
    public List<EntityValueGetter<?>> dependencies() {
        return List.of(EffectsGetter.INSTANCE);
    }

    /**
     * A missing list passes its reason on. If no entry has the requested id, the result is missing
     * as NOT_APPLICABLE, for example when asking for speed on a player who only has regeneration.
     * The projection here always yields a value, so the NOT_CAPTURED branch of
     * GetterSupport.select is not reached from this getter.
     */
    private ViewValue<Integer> select(ViewValue<List<PlayerViewData.Effect>> effects) {
        return GetterSupport.select(effects, entry -> entry.id().equals(this.effect), entry -> Optional.of(switch (this.value) {
            case AMPLIFIER -> entry.amplifier();
            case DURATION -> entry.duration();
        }));
    }

    public enum Value {
        AMPLIFIER,
        DURATION;
        public static final Codec<Value> CODEC = ExtraEnumCodecs.enumCodec(Value.class);
    }
}
