/*
 * Reads a player's experience as level, total points and progress toward the next level. Live
 * capture copies the three player fields directly, and saved reads take "XpLevel", "XpTotal" and
 * "XpP" from the player tag.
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

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public enum ExperienceGetter implements EntityValueGetter<PlayerViewData.Experience> {
    INSTANCE;
    public static final MapCodec<ExperienceGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<ExperienceGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<PlayerViewData.Experience> valueCodec() {
        return PlayerViewData.Experience.CODEC;
    }

    @Override
    public ViewValue<PlayerViewData.Experience> capture(Entity entity) {
        if (entity instanceof Player player)
            return ViewValue.known(new PlayerViewData.Experience(player.experienceLevel, player.totalExperience, player.experienceProgress), ValueOrigin.CAPTURED);
        return ViewValue.missing(MissingReason.UNSUPPORTED);
    }

    @Override
    public ViewValue<PlayerViewData.Experience> readSaved(SavedPlayerViewContext context) {
        // Presence is judged by "XpLevel" alone. If that key exists but "XpTotal" or "XpP" is
        // absent or of another type, orElseThrow fails the read instead of returning a missing
        // value.
        return GetterSupport.saved(context.player(), "XpLevel", data -> new PlayerViewData.Experience(data.getInt("XpLevel").orElseThrow(), data.getInt("XpTotal").orElseThrow(), data.getDouble("XpP").orElseThrow()));
    }
}
