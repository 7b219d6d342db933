// Stand-in for Minecraft's Item (a kind of item; using one does nothing unless the mod hooks in).
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    /** Where the host applies the mod's item mixins; plain by default. */
    public static Woven woven = new Woven() {
    };
    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public Holder<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    public String getDescriptionId() {
        return "item." + BuiltInRegistries.ITEM.getKey(this).toLanguageKey();
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    public int getDefaultMaxStackSize() {
        return this.maxStackSize;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Always PASS here; vanilla first checks the stack's consumable and equippable components.
        return InteractionResult.PASS;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Always 0; vanilla reads it from the consumable component.
        return 0;
    }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Returns the stack untouched; vanilla consumes consumable items here.
        return stack;
    }

    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        return false;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    public interface Woven {
        default InteractionResult use(ItemStack stack, Level level, Player player, InteractionHand hand, Supplier<InteractionResult> original) {
            return original.get();
        }

        default int getUseDuration(ItemStack stack, LivingEntity entity, int original) {
            return original;
        }

        default ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity, Supplier<ItemStack> original) {
            return original.get();
        }
    }

    public static class Properties {
        private int maxStackSize = 64;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}
