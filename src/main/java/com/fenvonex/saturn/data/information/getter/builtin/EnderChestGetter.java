/*
 * Reads a player's ender chest contents as a map from slot number, written as a string, to item.
 * Live capture walks every slot of the ender chest container and leaves out the empty ones. Saved
 * reads decode the "EnderItems" list using each entry's stored slot byte. Both paths go through
 * GetterSupport so their keys match; for example, an item in the fourth slot is keyed "3" either
 * way.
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

public enum EnderChestGetter implements EntityValueGetter<Map<String, PlayerViewItem>> {
    INSTANCE;
    public static final MapCodec<EnderChestGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<EnderChestGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<Map<String, PlayerViewItem>> valueCodec() {
        return Codec.unboundedMap(Codec.STRING, PlayerViewItem.CODEC);
    }

    @Override
    public ViewValue<Map<String, PlayerViewItem>> capture(Entity entity) {
        if (entity instanceof Player player)
            return ViewValue.known(GetterSupport.container(player, player.getEnderChestInventory(), player.getEnderChestInventory().getContainerSize()), ValueOrigin.CAPTURED);
        return ViewValue.missing(MissingReason.UNSUPPORTED);
    }

    @Override
    public ViewValue<Map<String, PlayerViewItem>> readSaved(SavedPlayerViewContext context) {
        // Present only when the saved tag holds "EnderItems"; a duplicate slot or a malformed
        // entry throws rather than producing a missing value.
        return GetterSupport.saved(context.player(), "EnderItems", data -> GetterSupport.savedItems(data.getList("EnderItems").orElseThrow(), context));
    }
}
