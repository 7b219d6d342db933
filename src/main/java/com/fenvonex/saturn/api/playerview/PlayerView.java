/*
 * Read-only access to values gathered for one player, through its metadata and reads by getter.
 */
package com.fenvonex.saturn.api.playerview;

import com.google.gson.JsonElement;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.data.information.model.PlayerViewMeta;
import com.fenvonex.saturn.data.information.model.ViewValue;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

/**
 * Values gathered for one player.
 */
public interface PlayerView {
    PlayerViewMeta meta();

    <T> ViewValue<T> read(EntityValueGetter<T> getter);

    /**
     * Defaults to JSON ops; implementations can override it to serialize values in another format.
     */
    default DynamicOps<JsonElement> serializationOps() {
        return JsonOps.INSTANCE;
    }
}
