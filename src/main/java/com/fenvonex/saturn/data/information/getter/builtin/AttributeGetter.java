/*
 * Selects one attribute by id from the full list that AttributesGetter produces, and returns
 * either its base or its effective value. Each of the three reading paths delegates to the
 * matching AttributesGetter path and then filters the result. The declared dependency lets
 * EntityValueGetters.sources include the list getter's type.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.api.playerview.PlayerView;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.PlayerViewData;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.fenvonex.saturn.util.codec.ExtraEnumCodecs;
import com.fenvonex.saturn.util.codec.MiscCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

public record AttributeGetter(Identifier attribute, Value value) implements EntityValueGetter<Double> {
    /**
     * The "value" field may be omitted and then defaults to EFFECTIVE, so {"attribute": id} asks
     * for the effective value.
     */
    public static final MapCodec<AttributeGetter> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(Identifier.CODEC.fieldOf("attribute").forGetter(AttributeGetter::attribute), Value.CODEC.optionalFieldOf("value", Value.EFFECTIVE).forGetter(AttributeGetter::value)).apply(instance, AttributeGetter::new));

    @Override
    public MapCodec<AttributeGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<Double> valueCodec() {
        return MiscCodecs.FINITE;
    }

    @Override
    public ViewValue<Double> capture(Entity entity) {
        return select(AttributesGetter.INSTANCE.capture(entity));
    }

    @Override
    public ViewValue<Double> readSaved(SavedPlayerViewContext context) {
        return select(AttributesGetter.INSTANCE.readSaved(context));
    }

    @Override
    public ViewValue<Double> fallback(PlayerView view) {
        // The fallback reads the list through the view, so the result depends on whatever the view
        // holds for AttributesGetter.
        return select(view.read(AttributesGetter.INSTANCE));
    }

    @Override
    public List<EntityValueGetter<?>> dependencies() {
        return List.of(AttributesGetter.INSTANCE);
    }

    private ViewValue<Double> select(ViewValue<List<PlayerViewData.Attribute>> attributes) {
        // Saved attributes carry no effective value, so asking for EFFECTIVE from saved data hands
        // an empty Optional to GetterSupport.select. BASE always supplies a number.
        return GetterSupport.select(attributes, entry -> entry.id().equals(this.attribute), entry -> switch (this.value) {
            case BASE -> Optional.of(entry.base());
            case EFFECTIVE -> entry.effective();
        });
    }

    public enum Value {
        BASE,
        EFFECTIVE;

        public static final Codec<Value> CODEC = ExtraEnumCodecs.enumCodec(Value.class);
    }
}
