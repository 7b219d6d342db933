/*
 * Reports which hotbar slot a player has selected, either live from the inventory or from the
 * saved "SelectedItemSlot" int. The value codec accepts only 0 through 8, so a slot outside that
 * range fails to encode or decode.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public enum SelectedSlotGetter implements EntityValueGetter<Integer> {
    INSTANCE;

    public static final MapCodec<SelectedSlotGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<SelectedSlotGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<Integer> valueCodec() {
        return Codec.intRange(0, 8);
    }

    @Override
    public ViewValue<Integer> capture(Entity entity) {
        // Non-player entities have no selected slot and are reported as UNSUPPORTED.
        return entity instanceof Player player ? ViewValue.known(player.getInventory().getSelectedSlot(), ValueOrigin.CAPTURED) : ViewValue.missing(MissingReason.UNSUPPORTED);
    }

    @Override
    public ViewValue<Integer> readSaved(SavedPlayerViewContext context) {
        // Only the int type is checked here (orElseThrow); the 0 to 8 range is enforced by the
        // value codec alone.
        return GetterSupport.saved(context.player(), "SelectedItemSlot", data -> data.getInt("SelectedItemSlot").orElseThrow());
    }
}
