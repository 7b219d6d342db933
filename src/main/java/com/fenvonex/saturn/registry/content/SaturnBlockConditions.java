/*
 * Registers every block-condition codec under the "saturn" namespace in a deferred register tied
 * to the block-condition type registry. All entries are added in the static initializer, which
 * runs the first time the class is loaded, for example when REGISTRY is first read. Some entries
 * are built inline by passing a predicate over a context (its level() and pos()) to
 * SimpleConditions.createBlock. The rest point at a CODEC field of a dedicated condition class.
 * The "js" entry exists only when the kubejs mod is loaded.
 */
package com.fenvonex.saturn.registry.content;

import com.fenvonex.saturn.compat.kubejs.type.condition.JsBlockCondition;
import com.fenvonex.saturn.data.condition.AlwaysCondition;
import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.data.condition.NeverCondition;
import com.fenvonex.saturn.data.condition.SimpleConditions;
import com.fenvonex.saturn.data.condition.builtin.block.AdjacentCondition;
import com.fenvonex.saturn.data.condition.builtin.block.BiomeTagBlockCondition;
import com.fenvonex.saturn.data.condition.builtin.block.BlastResistanceCondition;
import com.fenvonex.saturn.data.condition.builtin.block.BlockIdCondition;
import com.fenvonex.saturn.data.condition.builtin.block.BlockStateCondition;
import com.fenvonex.saturn.data.condition.builtin.block.BlockTagCondition;
import com.fenvonex.saturn.data.condition.builtin.block.FluidIdCondition;
import com.fenvonex.saturn.data.condition.builtin.block.HardnessCondition;
import com.fenvonex.saturn.data.condition.builtin.block.HeightCondition;
import com.fenvonex.saturn.data.condition.builtin.block.LightLevelCondition;
import com.fenvonex.saturn.data.condition.builtin.block.MovementBlockingCondition;
import com.fenvonex.saturn.data.condition.builtin.block.NbtCondition;
import com.fenvonex.saturn.data.condition.builtin.block.SlipperinessCondition;
import com.fenvonex.saturn.data.condition.builtin.block.meta.AndBlockCondition;
import com.fenvonex.saturn.data.condition.builtin.block.meta.ChanceCondition;
import com.fenvonex.saturn.data.condition.builtin.block.meta.ConstantCondition;
import com.fenvonex.saturn.data.condition.builtin.block.meta.NotCondition;
import com.fenvonex.saturn.data.condition.builtin.block.meta.OffsetCondition;
import com.fenvonex.saturn.data.condition.builtin.block.meta.OrCondition;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import java.util.Arrays;

import net.minecraft.core.Direction;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class SaturnBlockConditions {
    /**
     * Each register call stores a name with a supplier. The supplier runs only when the register
     * fills the registry, so each CODEC field is read at that point rather than during this static
     * block.
     */
    public static final DeferredRegister<MapCodec<? extends BlockCondition>> REGISTRY = DeferredRegister.create(SaturnRegistries.BLOCK_CONDITION_TYPE, "saturn");

    static {
        REGISTRY.register("block_state", () -> BlockStateCondition.CODEC);

        // Matches only when the precipitation type the level reports for this exact position is
        // SNOW.
        REGISTRY.register("in_snow", () -> SimpleConditions.createBlock(ctx -> ctx.level().precipitationAt(ctx.pos()) == Biome.Precipitation.SNOW));
        // Needs both the level-wide thunder flag and rain at this position. Thunder alone gives
        // false at a position where isRainingAt is false.
        REGISTRY.register("in_thunderstorm", () -> SimpleConditions.createBlock(ctx -> ctx.level().isThundering() && ctx.level().isRainingAt(ctx.pos())));
        REGISTRY.register("nbt", () -> NbtCondition.CODEC);
        REGISTRY.register("air", () -> SimpleConditions.createBlock(ctx -> ctx.level().getBlockState(ctx.pos()).isAir()));
        // Checks all six neighbours and asks whether each neighbour's face turned back toward pos
        // is sturdy. For example, with stone below, direction DOWN tests pos.below() on face UP;
        // if that face is sturdy, the condition is true and no further directions are checked.
        REGISTRY.register("attachable", () -> SimpleConditions.createBlock(ctx -> Arrays.stream(Direction.values()).anyMatch(direction -> ctx.level().getBlockState(ctx.pos().relative(direction)).isFaceSturdy(ctx.level(), ctx.pos().relative(direction), direction.getOpposite()))));
        // True whenever any block entity exists at the position, whatever its type.
        REGISTRY.register("block_entity", () -> SimpleConditions.createBlock(ctx -> ctx.level().getBlockEntity(ctx.pos()) != null));
        // Depends only on sky visibility from the position, not on weather or time.
        REGISTRY.register("exposed_to_sky", () -> SimpleConditions.createBlock(ctx -> ctx.level().canSeeSky(ctx.pos())));
        REGISTRY.register("in_rain", () -> SimpleConditions.createBlock(ctx -> ctx.level().isRainingAt(ctx.pos())));
        // Uses canOcclude on the block state, so a state of the same block can give a different
        // answer.
        REGISTRY.register("light_blocking", () -> SimpleConditions.createBlock(ctx -> ctx.level().getBlockState(ctx.pos()).canOcclude()));
        // Level-wide flag, unlike "in_rain" above, which also depends on the position.
        REGISTRY.register("raining", () -> SimpleConditions.createBlock(ctx -> ctx.level().isRaining()));
        REGISTRY.register("replaceable", () -> SimpleConditions.createBlock(ctx -> ctx.level().getBlockState(ctx.pos()).canBeReplaced()));
        REGISTRY.register("thundering", () -> SimpleConditions.createBlock(ctx -> ctx.level().isThundering()));
        // Tests the block class rather than the state. A block that implements
        // LiquidBlockContainer matches even when it holds no fluid.
        REGISTRY.register("water_loggable", () -> SimpleConditions.createBlock(ctx -> ctx.level().getBlockState(ctx.pos()).getBlock() instanceof LiquidBlockContainer));

        REGISTRY.register("constant", () -> ConstantCondition.CODEC);
        REGISTRY.register("fluid", () -> FluidIdCondition.CODEC);
        REGISTRY.register("always", () -> AlwaysCondition.CODEC);
        REGISTRY.register("never", () -> NeverCondition.CODEC);
        REGISTRY.register("and", () -> AndBlockCondition.CODEC);
        REGISTRY.register("or", () -> OrCondition.CODEC);
        REGISTRY.register("not", () -> NotCondition.CODEC);
        REGISTRY.register("chance", () -> ChanceCondition.CODEC);
        REGISTRY.register("offset", () -> OffsetCondition.CODEC);
        // Without kubejs the id "js" is never added, so it is absent from the registry.
        if (ModList.get().isLoaded("kubejs"))
            REGISTRY.register("js", () -> JsBlockCondition.CODEC);

        // These ids, like the ones above them, point at the codec each condition class exposes.
        REGISTRY.register("block_id", () -> BlockIdCondition.CODEC);
        REGISTRY.register("block_tag", () -> BlockTagCondition.CODEC);
        REGISTRY.register("biome_tag", () -> BiomeTagBlockCondition.CODEC);
        REGISTRY.register("hardness", () -> HardnessCondition.CODEC);
        REGISTRY.register("height", () -> HeightCondition.CODEC);
        REGISTRY.register("light_level", () -> LightLevelCondition.CODEC);
        REGISTRY.register("slipperiness", () -> SlipperinessCondition.CODEC);
        REGISTRY.register("blast_resistance", () -> BlastResistanceCondition.CODEC);
        REGISTRY.register("movement_blocking", () -> MovementBlockingCondition.CODEC);
        REGISTRY.register("adjacent", () -> AdjacentCondition.CODEC);
    }

    /**
     * No instances; the class only holds the static register.
     */
    private SaturnBlockConditions() {
    }
}
