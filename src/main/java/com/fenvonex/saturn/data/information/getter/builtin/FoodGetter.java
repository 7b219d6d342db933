/*
 * Reads a player's hunger state as food level, saturation and exhaustion. Saved reads take the
 * three values straight from the player tag, and presence is keyed on "foodLevel". Live capture
 * gets food level and saturation from the food data getters but writes the food data into a
 * temporary tag to read exhaustion. As a result, both paths take exhaustion from the same
 * "foodExhaustionLevel" key.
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

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.TagValueOutput;

public enum FoodGetter implements EntityValueGetter<PlayerViewData.Food> {
    INSTANCE;
    public static final MapCodec<FoodGetter> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<FoodGetter> codec() {
        return CODEC;
    }

    @Override
    public Codec<PlayerViewData.Food> valueCodec() {
        return PlayerViewData.Food.CODEC;
    }

    @Override
    public ViewValue<PlayerViewData.Food> capture(Entity entity) {
        if (entity instanceof Player player) {
            // Exhaustion has no public getter, so it is read back from the serialized food data
            TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, player.registryAccess());
            player.getFoodData().addAdditionalSaveData(output);
            CompoundTag data = output.buildResult();
            // If the written data lacked "foodExhaustionLevel", this would throw instead of
            // producing a missing value.
            return ViewValue.known(new PlayerViewData.Food(player.getFoodData().getFoodLevel(), player.getFoodData().getSaturationLevel(), data.getDouble("foodExhaustionLevel").orElseThrow()), ValueOrigin.CAPTURED);
        }
        return ViewValue.missing(MissingReason.UNSUPPORTED);
    }

    @Override
    public ViewValue<PlayerViewData.Food> readSaved(SavedPlayerViewContext context) {
        // As with experience, only "foodLevel" decides presence; the saturation and exhaustion
        // keys must also be there or the read throws.
        return GetterSupport.saved(context.player(), "foodLevel", data -> new PlayerViewData.Food(data.getInt("foodLevel").orElseThrow(), data.getDouble("foodSaturationLevel").orElseThrow(), data.getDouble("foodExhaustionLevel").orElseThrow()));
    }
}
