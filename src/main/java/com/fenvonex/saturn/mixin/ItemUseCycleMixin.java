/*
 * Mixin on Item that lets ItemUseCycles adjust a stack's use duration and animation and take over
 * the finishing of its use. Duration and animation are post-processed from the values the item
 * computed itself, while finishUsingItem is wrapped so ItemUseCycles controls whether the original
 * finish runs.
 */
package com.fenvonex.saturn.mixin;

import com.fenvonex.saturn.runtime.hold.ItemUseCycles;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * 物品使用处理
 */
@SuppressWarnings({"MixinAnnotationTarget", "UnresolvedMixinReference"})
@Mixin(Item.class)
public abstract class ItemUseCycleMixin {
    @ModifyReturnValue(method = "getUseDuration", at = @At("RETURN"))
    private int saturn$cycleDuration(int original, ItemStack itemStack, LivingEntity user) {
        // The item's own duration is passed in, so ItemUseCycles can keep it or replace it for
        // this user and stack.
        return ItemUseCycles.duration(user, itemStack, original);
    }

    @ModifyReturnValue(method = "getUseAnimation", at = @At("RETURN"))
    private ItemUseAnimation saturn$cycleAnimation(ItemUseAnimation original, ItemStack itemStack) {
        return ItemUseCycles.animation(itemStack, original);
    }

    @WrapMethod(method = "finishUsingItem")
    private ItemStack saturn$finishCycle(ItemStack itemStack, Level level, LivingEntity entity,
                                         Operation<ItemStack> original) {
        // As with use, the original finish happens only through the callback given here, and
        // ItemUseCycles supplies the stack that is returned.
        return ItemUseCycles.finish(level, entity, itemStack, () -> original.call(itemStack, level, entity));
    }
}
