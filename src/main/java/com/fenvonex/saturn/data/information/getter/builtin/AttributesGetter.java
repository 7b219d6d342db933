/*
 * Produces the list of attributes a living entity has, each with its id, its base value and, when
 * known, its effective value. Live capture computes both values from the entity. The saved reading
 * comes from the player's attributes list and can only give base values, so its effective field is
 * empty.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.PlayerViewData;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public enum AttributesGetter implements EntityValueGetter<List<PlayerViewData.Attribute>> {
    INSTANCE;

    public static final MapCodec<AttributesGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<AttributesGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<List<PlayerViewData.Attribute>> valueCodec() {
        return PlayerViewData.Attribute.CODEC.listOf();
    }

    @Override
    public ViewValue<List<PlayerViewData.Attribute>> capture(Entity entity) {
        // Walks every attribute in the built-in registry and keeps those the entity's attribute
        // map has, so the list follows registry order. A non-living entity reports UNSUPPORTED.
        if (entity instanceof LivingEntity living)
            return ViewValue.known(BuiltInRegistries.ATTRIBUTE.listElements().filter(living.getAttributes()::hasAttribute).map(attribute -> new PlayerViewData.Attribute(attribute.key().identifier(), living.getAttributeBaseValue(attribute), Optional.of(living.getAttributeValue(attribute)))).toList(), ValueOrigin.CAPTURED);
        return ViewValue.missing(MissingReason.UNSUPPORTED);
    }

    @Override
    public ViewValue<List<PlayerViewData.Attribute>> readSaved(SavedPlayerViewContext context) {
        return GetterSupport.saved(context.player(), "attributes", data -> {
            List<PlayerViewData.Attribute> attributes = new ArrayList<>();
            // Each entry must be a compound with a string id and a numeric base. The orElseThrow
            // calls and the else branch throw on anything else, such as a bare number in the list,
            // instead of skipping it.
            for (Tag raw : data.getList("attributes").orElseThrow())
                if (raw instanceof CompoundTag attribute)
                    attributes.add(new PlayerViewData.Attribute(Identifier.parse(attribute.getString("id").orElseThrow()), attribute.getDouble("base").orElseThrow(), Optional.empty()));
                else throw new IllegalArgumentException("Invalid saved attribute");
            return attributes;
        });
    }
}
