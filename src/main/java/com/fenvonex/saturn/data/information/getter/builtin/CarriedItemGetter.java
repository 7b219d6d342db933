/*
 * Captures the item stack a player holds on the cursor of their open container menu, as a map with
 * at most one entry, keyed "cursor". Entities that are not players give a missing value marked
 * unsupported.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.PlayerViewItem;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public enum CarriedItemGetter implements EntityValueGetter<Map<String, PlayerViewItem>> {
    /**
     * Stateless singleton, so the unit codec encodes no fields and always decodes back to
     * INSTANCE.
     */
    INSTANCE;
    public static final MapCodec<CarriedItemGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<CarriedItemGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<Map<String, PlayerViewItem>> valueCodec() {
        return Codec.unboundedMap(Codec.STRING, PlayerViewItem.CODEC);
    }

    @Override
    public ViewValue<Map<String, PlayerViewItem>> capture(Entity entity) {
        if (entity instanceof Player player) {
            ItemStack stack = player.containerMenu.getCarried();
            // An empty cursor gives an empty known map rather than a missing value, so "holding
            // nothing" is still a captured result and is told apart from an unsupported entity.
            return ViewValue.known(stack.isEmpty() ? Map.of() : Map.of("cursor", PlayerViewItem.capture(stack, player.registryAccess())), ValueOrigin.CAPTURED);
        }
        return ViewValue.missing(MissingReason.UNSUPPORTED);
    }
}
