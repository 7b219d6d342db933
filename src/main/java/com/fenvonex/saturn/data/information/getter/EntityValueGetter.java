/*
 * Defines a getter that reads one typed value of an entity in up to three ways: live from an
 * Entity, from a saved player context, or as a fallback from a PlayerView, with each default
 * reporting a missing value and its reason. Getters serialize by dispatching on the registry key
 * of their MapCodec, so CODEC and type() both need codec() to return the registered instance.
 */
package com.fenvonex.saturn.data.information.getter;

import com.fenvonex.saturn.api.playerview.PlayerView;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

public interface EntityValueGetter<T> {
    /**
     * Encodes a getter as a map whose "type" field is the registry name of its codec(), with the
     * other fields coming from that MapCodec; decoding picks the MapCodec by that name.
     */
    Codec<EntityValueGetter<?>> CODEC = SaturnRegistries.ENTITY_VALUE_GETTER.byNameCodec().dispatch("type", EntityValueGetter::codec, Function.identity());

    MapCodec<? extends EntityValueGetter<T>> codec();

    Codec<T> valueCodec();

    default int schemaVersion() {
        return 1;
    }

    default Identifier type() {
        // The lookup goes by the codec object, so a getter whose codec() is not the registered
        // instance throws here.
        Identifier id = SaturnRegistries.ENTITY_VALUE_GETTER.getKey(this.codec());
        if (id == null) throw new IllegalArgumentException("Unregistered entity value getter codec");
        return id;
    }

    default ViewValue<T> capture(Entity entity) {
        return ViewValue.missing(MissingReason.UNSUPPORTED);
    }

    default ViewValue<T> readSaved(SavedPlayerViewContext context) {
        return ViewValue.missing(MissingReason.NOT_CAPTURED);
    }

    default ViewValue<T> fallback(PlayerView view) {
        return ViewValue.missing(MissingReason.NOT_CAPTURED);
    }

    default List<EntityValueGetter<?>> dependencies() {
        return List.of();
    }
}
