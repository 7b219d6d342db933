/*
 * Captures a player's inventory as a map from string keys to PlayerViewItem values, either live
 * from the Player or from the saved "Inventory" list. Both paths build the map through
 * GetterSupport: container for the live inventory and savedItems for saved entries, so the key
 * format comes from there.
 */
package com.fenvonex.saturn.data.information.getter.builtin;

import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.MissingReason;
import com.fenvonex.saturn.data.information.model.PlayerViewItem;
import com.fenvonex.saturn.data.information.model.SavedPlayerViewContext;
import com.fenvonex.saturn.data.information.model.ValueOrigin;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public enum InventoryGetter implements EntityValueGetter<Map<String, PlayerViewItem>> {
    INSTANCE;

    public static final MapCodec<InventoryGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<InventoryGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<Map<String, PlayerViewItem>> valueCodec() {
        return Codec.unboundedMap(Codec.STRING, PlayerViewItem.CODEC);
    }

    @Override
    public ViewValue<Map<String, PlayerViewItem>> capture(Entity entity) {
        // The slot count given to GetterSupport.container is the size of the non-equipment item
        // list, not the whole inventory; entities that are not players are UNSUPPORTED.
        return entity instanceof Player player ? ViewValue.known(GetterSupport.container(player, player.getInventory(), player.getInventory().getNonEquipmentItems().size()), ValueOrigin.CAPTURED) : ViewValue.missing(MissingReason.UNSUPPORTED);
    }

    @Override
    public ViewValue<Map<String, PlayerViewItem>> readSaved(SavedPlayerViewContext context) {
        // The saved context is passed to savedItems along with the list, so item decoding can draw
        // on what the context carries.
        return GetterSupport.saved(context.player(), "Inventory", data -> GetterSupport.savedItems(data.getList("Inventory").orElseThrow(), context));
    }
}
