/*
 * Mixin that routes every ItemStack use call through ItemUseCycles, passing it the player, the
 * hand and a callback that runs the original use.
 */
package com.fenvonex.saturn.mixin;

import com.fenvonex.saturn.runtime.hold.ItemUseCycles;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;

/**
 * 物品使用开始处理
 */
@SuppressWarnings({"MixinAnnotationTarget", "UnresolvedMixinReference"})
@Mixin(ItemStack.class)
public abstract class ItemStackUseCycleMixin {
    @WrapMethod(method = "use")
    private InteractionResult saturn$startCycle(Level level, Player player, InteractionHand hand,
                                            Operation<InteractionResult> original) {
        // The original use runs only if ItemUseCycles invokes this callback, and whatever
        // ItemUseCycles returns is what the caller receives.
        return ItemUseCycles.use(player, hand, () -> original.call(level, player, hand));
    }
}
