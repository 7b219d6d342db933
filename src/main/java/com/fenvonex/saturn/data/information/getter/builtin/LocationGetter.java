/*
 * Captures where an entity is: its dimension id, x, y and z position, and yaw and pitch. Live
 * capture works for any entity, so it never reports UNSUPPORTED. The saved path rebuilds the same
 * record from a player's "Dimension", "Pos" and "Rotation" tags.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.PlayerViewData;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

public enum LocationGetter implements EntityValueGetter<PlayerViewData.Location> {
    INSTANCE;

    public static final MapCodec<LocationGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<LocationGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<PlayerViewData.Location> valueCodec() {
        return PlayerViewData.Location.CODEC;
    }

    @Override
    public ViewValue<PlayerViewData.Location> capture(Entity entity) {
        // getYRot is yaw and getXRot is pitch, stored in that order to match the saved Rotation
        // list read below.
        return ViewValue.known(new PlayerViewData.Location(entity.level().dimension().identifier(), entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot()), ValueOrigin.CAPTURED);
    }

    @Override
    public ViewValue<PlayerViewData.Location> readSaved(SavedPlayerViewContext context) {
        // Presence is checked on "Dimension" only; a missing Pos or Rotation list makes the
        // orElseThrow calls inside the reader throw.
        return GetterSupport.saved(context.player(), "Dimension", data -> {
            ListTag pos = data.getList("Pos").orElseThrow();
            ListTag rot = data.getList("Rotation").orElseThrow();
            // A position needs exactly three doubles and a rotation exactly two, e.g. Pos [10.5,
            // 64.0, -3.5] and Rotation [90.0, 0.0]; any other length throws instead of reading a
            // partial location.
            if (pos.size() != 3 || rot.size() != 2) throw new IllegalArgumentException("Invalid saved location");
            // Identifier.parse turns the saved dimension string into an id, and rotation index 0
            // becomes yaw and index 1 pitch.
            return new PlayerViewData.Location(Identifier.parse(data.getString("Dimension").orElseThrow()), pos.getDouble(0).orElseThrow(), pos.getDouble(1).orElseThrow(), pos.getDouble(2).orElseThrow(), rot.getDouble(0).orElseThrow(), rot.getDouble(1).orElseThrow());
        });
    }
}
