/*
 * Checks an item stack for a data component whose encoded NBT matches an expected tag. The test
 * first requires the component to be present. It then encodes the stack's value with the component
 * type's codec and compares the result to the configured tag.
 */
package com.fenvonex.saturn.data.condition.builtin.item;

import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.NonNull;

public record ComponentCondition(DataComponentType<?> component, CompoundTag nbt) implements ItemCondition {
    public static final MapCodec<ComponentCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            DataComponentType.CODEC.fieldOf("component").forGetter(ComponentCondition::component),
            CompoundTag.CODEC.fieldOf("nbt").forGetter(ComponentCondition::nbt)
    ).apply(i, ComponentCondition::new));

    @Override
    public boolean test(@NonNull ItemConditionContext ctx) {
        ItemStack stack = ctx.stack();
        if (!stack.has(this.component)) return false;
        // The expected tag is compared against the stack's encoded value, so keys missing from nbt
        // are not checked; the true flag lets lists match partially.
        return NbtUtils.compareNbt(this.nbt, serialize(this.component, stack), true);
    }

    private static <T> Tag serialize(DataComponentType<T> type, ItemStack stack) {
        T value = stack.get(type);
        // A missing value or a failed encode yields an empty compound.
        if (value == null) return new CompoundTag();
        // codecOrThrow throws when the component type has no codec.
        return type.codecOrThrow().encodeStart(NbtOps.INSTANCE, value).result().orElseGet(CompoundTag::new);
    }

    @Override
    public @NonNull MapCodec<ComponentCondition> codec() {
        return CODEC;
    }
}
