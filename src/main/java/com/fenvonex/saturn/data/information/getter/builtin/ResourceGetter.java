/*
 * Reads one named resource from the list ResourcesGetter produces and returns its current value,
 * recorded minimum or recorded maximum as a finite double. Capture, saved read and fallback all
 * fetch the whole list first and then narrow it with select. dependencies names ResourcesGetter as
 * the getter this one builds on. Each record is set up with a resource id and the figure to take.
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

public record ResourceGetter(Identifier resource, ResourceGetter.Value value) implements EntityValueGetter<Double> {
    public static final MapCodec<ResourceGetter> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Identifier.CODEC.fieldOf("resource").forGetter(ResourceGetter::resource),
            Value.CODEC.optionalFieldOf("value", Value.CURRENT).forGetter(ResourceGetter::value)
    ).apply(i, ResourceGetter::new));

    @Override
    public MapCodec<ResourceGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<Double> valueCodec() {
        return MiscCodecs.FINITE;
    }

    @Override
    public ViewValue<Double> capture(Entity entity) {
        return this.select(ResourcesGetter.INSTANCE.capture(entity));
    }

    @Override
    public ViewValue<Double> readSaved(SavedPlayerViewContext context) {
        return this.select(ResourcesGetter.INSTANCE.readSaved(context));
    }

    @Override
    public ViewValue<Double> fallback(PlayerView view) {
        // Fallback reads the full list through the view rather than from an entity, then picks the
        // same entry.
        return this.select(view.read(ResourcesGetter.INSTANCE));
    }

    @Override
    public List<EntityValueGetter<?>> dependencies() {
        return List.of(ResourcesGetter.INSTANCE);
    }

    /**
     * GetterSupport.select receives a match on the resource id and an extractor; CURRENT always
     * yields a value, while MINIMUM and MAXIMUM return the entry's optional snapshot, which
     * ResourcesGetter leaves empty when no audit exists.
     */
    private ViewValue<Double> select(ViewValue<List<PlayerViewData.Resource>> resources) {
        return GetterSupport.select(resources, entry -> entry.id().equals(this.resource), entry -> switch (this.value) {
            case CURRENT -> Optional.of(entry.value());
            case MINIMUM -> entry.minimum();
            case MAXIMUM -> entry.maximum();
        });
    }

    /**
     * Selects which figure of a resource entry to return; ExtraEnumCodecs builds its codec from
     * the enum class.
     */
    public enum Value {
        CURRENT, MINIMUM, MAXIMUM;
        public static final Codec<Value> CODEC = ExtraEnumCodecs.enumCodec(Value.class);
    }
}
